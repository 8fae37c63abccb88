package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

/**
 * id and speedLimit are ints and default to 0 when unset; every other field starts null.
 */
public class DeviceDetailModel {
	
	//Mid
	public int id;
	
	//Mno
	public String sn;
	
	//IMEI
	public String name;
	
	//速度限制
	public int speedLimit;
	
	//车牌
	public String carNum;
	
	//车主
	public String userName;
	
	//电话
	public String phone;
	
	//手机
	public String cellPhone;
	
	//截至日期
	public String hireExpireTime;
	
	//出厂日期
	public String createTime;
	
	//型号
	public String type;

}
