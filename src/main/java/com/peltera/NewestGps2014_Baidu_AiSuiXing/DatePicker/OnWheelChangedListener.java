package com.peltera.NewestGps2014_Baidu_AiSuiXing.DatePicker;

/**
 * 
 * OnWheelChangedListener.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
