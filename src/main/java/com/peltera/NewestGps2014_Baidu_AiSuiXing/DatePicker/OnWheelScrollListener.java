package com.peltera.NewestGps2014_Baidu_AiSuiXing.DatePicker;

/**
 * 
 * OnWheelScrollListener.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 */
	void onScrollingFinished(WheelView wheel);
}
