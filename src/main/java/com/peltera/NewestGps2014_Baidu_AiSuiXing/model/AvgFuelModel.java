/*
 * Holds one text value and a text list; both start null.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

import java.util.ArrayList;

public class AvgFuelModel {
	
	//当月平均油量字符串
	public String monthAvgFuelStr;
	
	//当月每日平均油量数据列表
	public ArrayList<String> fuelLvDataList;

}
