/*
 * Holds four String fields, all null until set; it mirrors ParentsModel field for field.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

public class TeacherModel {
	
	//userID
	public String userID;
	
	//loginName
	public String loginName;
	
	//access_Token
	public String access_Token;
	
	//diaplayName
	public String diaplayName;

}
