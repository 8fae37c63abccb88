/*
 * Holds three String fields; the no-argument constructor leaves them null, while the other
 * constructor fills them from its arguments.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

public class TongZhiModel {
	
	//通知id
	public String MessageID;
	
	//标题
	public String MessageTitle;
	
	//内容
	public String MessageContent;
	
	public TongZhiModel(){
		
	}	
	
	/**
	 * Arguments map in order to MessageID, MessageTitle and MessageContent, so swapping title and
	 * content at a call site goes unnoticed.
	 */
	public TongZhiModel(String id,String title,String neirong){
		this.MessageID = id;
		this.MessageTitle = title;
		this.MessageContent = neirong;
	}

}
