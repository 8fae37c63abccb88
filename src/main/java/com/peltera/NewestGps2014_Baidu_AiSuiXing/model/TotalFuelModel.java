/*
 * Holds three text values and a text list; all start null, and no field is derived from another.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

import java.util.ArrayList;

public class TotalFuelModel {
	
	//当月每日平均里程字符串
	public String dayAvgDistanceStr;
	
	//当月每日平均油量数据列表
	public ArrayList<String> totalFuelLvDataList;
	
	//当月总里程字符串
	public String monthTotalDistanceStr;
	
	//当月消耗费用字符串
	public String monthFuelCostsStr;

}
