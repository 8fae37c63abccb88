package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

/**
 * 设备设置列表
 */
public class DeviceSettingModel {
	//设备ID
	public int deviceID;
	
	//低电提醒
	public int LowPower = 0;
	
	//电池分压
	public int BlindZone = 0;
	
	//开关机报警
	public int PowerOn = 0;
	/**
	 * PowerOff falls under the same alarm comment as PowerOn; every setting here starts at 0 until
	 * assigned.
	 */
	public int PowerOff = 0;
	
	//卫星上传设置
	public int GPSTimer = 0;
	
	//手表IMEI录入
	public int LBSTimer = 0;

	//定时开关
	public int TimingSet = 0;
	
	//震动设置
	public int ShutdownSet = 0;
	
	//铃声设置
	public int TinkleSet = 0;
	
	//选择铃声
	public int SelectTinkle = 0;
	
	//SOS设置
	public int SOSAlarm = 0;
	
	//SOS模式
	public int SOSAlarmMode = 0;
	
	
	//--------------------车载导航
	//里程提醒
	public int ChangeCard = 0;
}
