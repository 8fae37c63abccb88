package com.peltera.NewestGps2014_Baidu_AiSuiXing.DatePicker;

/**
 * 
 * OnWheelClickedListener.
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
