/*
 * Holds nine String fields and no methods, all starting null; battery, an int in TrackingModel, is
 * a String here.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

//学生列表
public class StudentListModel {
	public String battery;
	public String studentName;
	public String signal;
	public String studentId;
	public String status;
	public String lastCommunication;
	public String dataType;
	public String latitude;
	public String longitude;
}
