/*
 * Holds five String fields and no methods; each one starts null until assigned.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

public class DrivingDestinationModel {
	
	//开始日期字符串
	public String beginDateStr;
	
	//结束日期字符串
	public String endDateStr;
	
	//起点字符串
	public String formStr;
	
	//终点字符串
	public String toStr;
	
	//距离字符串
	public String distanceStr;

}
