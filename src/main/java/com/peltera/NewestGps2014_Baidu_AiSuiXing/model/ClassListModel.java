/*
 * Holds two String fields and no methods; both start null until assigned.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

//班级列表
public class ClassListModel {
	public String className;
	public String classId;
}
