/*
 * Holds one student's id, name and coordinate strings in public fields, with no validation.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.util;

/** A sample student on the map: its id, name and position as decimal-degree strings. */
public class StudentModel {

	public int id;
	public String name;
	//纬度
	public String lat;
	//经度
	public String lng;

	public StudentModel(int id, String name, String lat, String lng) {
		this.id = id;
		this.name = name;
		this.lat = lat;
		this.lng = lng;
	}
}
