package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

import java.io.Serializable;

/**
 * 过车
 */
public class TrackingModel implements Serializable{
	/**
	 * Changing this id makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -3876365440484969243L;
	//纬度
	public String latitude;
	
	//经度
	public String longitude;
	
	public String olatitude;
	
	public String olongitude;
	
	/**
	 * The device time stays a string; nothing here parses or converts it.
	 */
	public String deviceUtcDate;
	
	//速度
	public String speed;
	
	//acc
	public int acc;
	
	//里程
	public String distance;
	
	//方向
	public int course;
	
	//图标
	public String icon;

	//状态
	public int status;
	
	//电量
	public int battery;
	
	//dataType 是否显示图标 0不显示 1显示
	public int dataType;
	
	//是否停止   0停止   1行驶
	public int isStop;
	
	//设备上次通讯时间
	public String lastCommunication;
}
