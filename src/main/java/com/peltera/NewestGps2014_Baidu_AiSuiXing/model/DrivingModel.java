/*
 * Holds three text values and a list of DrivingDestinationModel entries, so one instance nests
 * many destination records; the list starts null.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

import java.util.ArrayList;

public class DrivingModel {
	
	//当日行驶距离字符串
	public String drivingDistanceStr;
	
	//百公里平均油耗字符串
	public String avgFuelStr;
	
	//当日消耗油量字符串
	public String dayFuelLvStr;
	
	//当日主要行驶地点列表
	public ArrayList<DrivingDestinationModel> drivingDestinationList;

}
