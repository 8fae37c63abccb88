package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

/**
 * A reduced set of the DeviceStatusModel fields, with the same names and types.
 */
public class DeviceStatusSEModel {

	//设备ID
	public int id;
	
	//经度
	public String lng;
	
	//纬度
	public String lat;
	
	//在线状态
	public int status;
	
	//acc状态 1-开 0-关
	public int acc;
}
