/*
 * Plain holder of four public String fields with no methods; each starts null.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

//考勤
public class Attendance {
	public String time;
	public String att;
	public String in;
	public String ok;
}
