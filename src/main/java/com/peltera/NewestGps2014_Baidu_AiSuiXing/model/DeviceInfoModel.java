package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

/**
 * 设备的一些信息
 */
public class DeviceInfoModel {
	
	//时区
	public String timeZone;
	
	//设备的ID
	public int deviceID;
	
	//设备的名字
	public String deviceName;
	
}
