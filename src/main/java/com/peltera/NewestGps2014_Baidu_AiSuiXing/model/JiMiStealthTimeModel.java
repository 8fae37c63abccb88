/*
 * Holds int deviceID, status, commandType and ParamID fields, which default to zero, plus three
 * groups of eight String slots each, twenty-four in all. All the string slots start null until
 * set.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

/**
 * 静默时间段设置模型
 */
public class JiMiStealthTimeModel {
	//设备ID
	public int deviceID;
	
	//状态 1-开 0-关
	public int status;
	
	//命令类型
	public int commandType;
	
	//工作日
	public String WorkS1,WorkS2,WorkS3,WorkS4;
	public String WorkS5,WorkS6,WorkS7,WorkS8;
	
	//周末
	public String SaturdayS1,SaturdayS2,SaturdayS3,SaturdayS4;
	public String SaturdayS5,SaturdayS6,SaturdayS7,SaturdayS8;
	
	//周末
	public String SunDayS1,SunDayS2,SunDayS3,SunDayS4;
	public String SunDayS5,SunDayS6,SunDayS7,SunDayS8;
	
	//修改后用于判断
	public int ParamID;

}
