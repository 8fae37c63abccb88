/*
 * Holds five String fields and no methods; each stays null until assigned, and values are kept as
 * text, not numbers.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

public class MonthStatisModel {
	
	//总里程字符串
	public String totalDistanceStr;
	
	//总运动时间字符串
	public String totalTimeStr;
	
	//平均速度字符串
	public String avgSpeedStr;
	
	//当月消耗油量字符串
	public String monthFuelLvStr;
	
	//当月消耗费用字符串
	public String monthFuelCostsStr;

}
