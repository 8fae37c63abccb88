package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

//电子围栏
public class GeofenceModel {
	
	/**
	 * name, latitude, longitude and AlarmType default to empty strings, not null; Entry, Exit and
	 * the student fields start null.
	 */
	public int id;
	
	//围栏下标
	public int fenceNo;
	
	//围栏名称
	public String name = "";

	//纬度
	public String latitude = "";

	//经度
	public String longitude = "";
	
	//半径
	public int radius;
	
	//里程范围 0-进入 1-驶出 2-进入并驶出
	public int EntryExit;
	
	//0未配置 1已配置
	public String Entry;

	//0未配置 1已配置
	public String Exit;
	
	public String sid;
	
	//经纬度
	public String studentlongitude;
	public String studentlatitude;
	public int studentradius;
	public String AlarmType = "";
	
}
