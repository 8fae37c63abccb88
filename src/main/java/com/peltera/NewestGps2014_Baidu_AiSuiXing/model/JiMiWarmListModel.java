package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

//资料单片机报警列表
public class JiMiWarmListModel {
	//id
	public int id;
			
	//deviceName
	public String deviceName;
		
	//address
	public String address;
			
	//deviceDate
	public String deviceDate;
			
	//notification
	public int notificationType;
	
	//是否显示清除按钮 0 - 不显示 1 - 显示
	public int dataType;
	
	//是否清除 0-否 1-是
	public int isClear = 0;
	
}
