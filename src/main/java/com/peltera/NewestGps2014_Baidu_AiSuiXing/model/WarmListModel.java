/*
 * Holds three int fields, default zero, and six String fields, default null, with no methods.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

//预警列表
public class WarmListModel {

	public int id;
	public int notificationType;

	public String deviceDate;
	public String adress;
	public String createDate;

	public String name;
	public int fenceNo;
	public String model;
	public String geoName;
}
