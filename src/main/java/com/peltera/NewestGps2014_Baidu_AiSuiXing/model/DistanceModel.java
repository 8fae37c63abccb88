/*
 * Holds two text values and a list of text entries; all three stay null until assigned.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

import java.util.ArrayList;

public class DistanceModel {
	
	//当月平均里程字符串
	public String dayAvgDistanceStr;
	
	//当月总里程字符串
	public String monthTotalDistanceStr;
	
	//当月每日里程数据列表
	public ArrayList<String> distanceDataList;

}
