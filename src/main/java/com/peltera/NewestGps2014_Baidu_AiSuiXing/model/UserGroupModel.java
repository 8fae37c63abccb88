/*
 * Holds an int id, default zero, and a String name.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

public class UserGroupModel {
	
	//id
	public int id;
	
	//userName
	public String name;

}
