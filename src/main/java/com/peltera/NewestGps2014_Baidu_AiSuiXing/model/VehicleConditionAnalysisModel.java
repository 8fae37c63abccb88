package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

/**
 * Every reading, including counts and voltages, is a string; none is parsed or range-checked here.
 */
public class VehicleConditionAnalysisModel {
	
	//发动机负荷
	public String loadingStr;
	
	//转速
	public String rpmStr;
	
	//冷却液温度
	public String ectStr;
	
	//电瓶电压
	public String vpwrStr;
	
	//平均速度
	public String vssStr;
	
	//平均油耗
	public String fuelStr;
	
	//剩余油量
	public String fuelLvStr;
	
	//故障数
	public String faultCountStr;
	
	//行驶里程
	public String distanceStr;
	
	//运动时间
	public String runTimeStr;
	
	//设备UTC时间
	public String deviceUtcTimeStr;

}
