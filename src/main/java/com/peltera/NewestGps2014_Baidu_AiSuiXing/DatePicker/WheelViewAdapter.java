/*
 * Supplies a wheel with an item count and a View for each index or for an empty slot, each given a
 * convertView and parent, and lets DataSetObservers register and unregister.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.DatePicker;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	public int getItemsCount();
	
	public View getItem(int index, View convertView, ViewGroup parent);
	
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	public void registerDataSetObserver(DataSetObserver observer);
	
	public void unregisterDataSetObserver(DataSetObserver observer);
}
