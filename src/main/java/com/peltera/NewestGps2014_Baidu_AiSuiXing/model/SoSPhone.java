/*
 * Wraps a single String field, null until assigned, with no methods.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

public class SoSPhone {
	
	//phone
	public String       phone;	
}
