/*
 * Holds an int id, which defaults to zero, and three String fields.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

public class FaultModel {
	
	//id
	public int id;
	
	//故障代码
	public String faultCodeStr;
	
	//故障详情
	public String faultDetailStr;
	
	//设备UTC时间
	public String deviceUtcTimeStr;

}
