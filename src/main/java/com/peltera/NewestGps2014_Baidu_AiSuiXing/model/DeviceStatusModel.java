package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

/**
 * The int fields default to 0, which reads as off or no for acc, isCarDevice, isGT08 and
 * isShowAcc.
 */
public class DeviceStatusModel {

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
	
	//图标
	public String icon;
	
	//图标
	public String type;	
	
	//组别
	public int groupID;	
	
	//IMEI
	public String imei;	
	
	//设备名称
	public String name;	
	
	//是否是车载设备 1-是 0-否
	public int isCarDevice;
	
	//是否是JT808 1-是 0-否
	public int isGT08;
	
	//电量
	public int battery;
	
	//电话
	public String phone;
	
	//车辆状态
	public String car;
	
	//是否显示ACC状态 0-不显示 1-显示
	public int isShowAcc;	
}
