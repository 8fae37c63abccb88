package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

/**
 * 
 * Web服务参数属性的基层类
 */
public class WebServiceProperty {

	public String property;//属性名称
	
	public Object value;//属性值

	/**
	 * 有参数构造函数
	 * @param property
	 * @param value
	 */
	public WebServiceProperty(String property,Object value){
		
		// Both arguments are stored as given, with no null or type check.
		this.property=property;
		this.value=value;
		
	}
}
