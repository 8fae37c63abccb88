package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

/**
 * 用户信息
 */
public class UserInfoModel {
	
	//用户ID
	public int userID;
	
	//用户名
	public String userName;
	
	//登录名
	public String loginName;
	
	//登录口令
	public String access_Token;
	
	//时区
	public String timeZone;
	
}
