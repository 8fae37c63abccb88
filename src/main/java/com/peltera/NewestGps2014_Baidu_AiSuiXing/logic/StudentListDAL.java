/*
 * Loads the student list for a user and class from the GetStudentByUserID web service and lets
 * ResolveData turn the reply into a status code and a list of StudentListModel. getStudentListDAL
 * must be called first; it creates the parser and keeps the raw reply in resultStr for the two
 * readers.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.StudentListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 函数名：GetStudentByUserID 函数说明：获取学生信息列表
 * 
 */

public class StudentListDAL {

	private String userId,classId,mapType,access_token;
	private Context contextCon;
	private String resultStr; // 返回的学生信息列表
	
	private ArrayList<StudentListModel> studentList;
	private ResolveData resolveData;

	public void getStudentListDAL(Context context, String userid,String classid){
		this.contextCon = context;
		this.userId=userid;
		this.classId=classid;

		resolveData = new ResolveData();
		// Blocking call; a new call replaces resultStr.
		resultStr = getStudentList(contextCon, userId,classId);

	}

	private String getStudentList(Context context, String userid,
			String classid) {
		WebService ws = new WebService(context, "GetStudentByUserID");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("in0", userid)); // 用户ID
		list.add(new WebServiceProperty("in1", classid)); // 班级ID
		ws.SetProperty(list);
		Log.v("GetStudentByUserID传入的数据", "userid:" + userid + ",classid:" + classid);
		// The reply is read from the out field; the user and class IDs were sent as in0 and in1.
		String result = ws.Get("out");
		Log.v("result返回的数据", "result" + result);

		return result;
	}

	// 返回的状态值
	public int returnState() {
		int state;
		// Error maps to 100; other replies are parsed by ResolveData.
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr); // 返回状态值
			Log.v("返回的state值", "state:" + state);
		}
		return state;
	}

	public ArrayList<StudentListModel> returnStudentList() {
		// Parses resultStr again on every call and also keeps the list in studentList.
		studentList=resolveData.returnStudentList(resultStr);
		return studentList;
	}

}
