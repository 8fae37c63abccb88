/*
 * Holds five String fields and no methods; all start null.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

//进出园时间
public class KeJiaXunSttatusModel {
	public String IsClassTime;	
	public String WhiteNumber;	
	public String Interval;	
	public String ClassTime;	
	public String FamilyNumber;
}
