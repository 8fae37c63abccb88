/*
 * Holds four String fields, all null until assigned; it has the same field set as TeacherModel.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

public class ParentsModel {
	
	//userID
	public String userID;
	
	//loginName
	public String loginName;
	
	//access_Token
	public String access_Token;
	
	//diaplayName
	public String diaplayName;

}
