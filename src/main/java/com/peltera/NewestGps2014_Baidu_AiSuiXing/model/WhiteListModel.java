package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

//白名单
public class WhiteListModel {

	//commandID
	public int commandID;
	
	//姓名
	public String name;
	
	//手机
	public String cellPhone;
}
