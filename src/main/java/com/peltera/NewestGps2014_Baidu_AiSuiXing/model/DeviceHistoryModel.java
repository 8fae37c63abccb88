package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

/**
 * Only id and distance are ints, defaulting to 0; coordinates, speed and times stay unparsed
 * strings.
 */
public class DeviceHistoryModel {
	
	//ID
	public int id;

	//lat
	public String lat;
	
	//lng
	public String lng;

	//stm
	public String stm;

	//速度
	public String s;

	//方向
	public String c;

	//里程
	public int distance;
	
	//IMEI
	public String i;
	
	//设备UTC时间
	public String u;
	
	//日期
	public String date;
	
	//停留时间
	public String stop;

}
