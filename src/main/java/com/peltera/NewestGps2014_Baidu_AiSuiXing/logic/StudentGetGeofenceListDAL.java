/*
 * Fetches the geofence list of a student's device from the GetGeofenceListByStudentID web service
 * and hands the reply to ResolveData to get both a status and a list of GeofenceModel.
 * getGetGeofenceList must be called first, because it creates the parser and stores the reply in
 * resultStr; returnState and returnGeofenceModelList only read it. Parameters are positional (in0
 * to in3), and the reply is read from out.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceStatusSEModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.GeofenceModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 接口名：GetGeofenceListByStudentID
 * 作用说明：获取学生设备的栅栏数组

* 参数说明：in0--学生ID
			in1--用户ID
			in2--地图类型
			in3--令牌
 *
 */
public class StudentGetGeofenceListDAL {
	private boolean isAllB;
	private String studentId,userId,mapType,Access_token;
	private Context contextCon;
	private String resultStr;// 返回的结果
	
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceListSE;
	private ResolveData resolveData;
	private int state;

	public void getGetGeofenceList(Context context, String studentid,String userid,String maptype,String access_token) {
		this.studentId=studentid;
		this.userId=userid;
		this.mapType=maptype;
		this.Access_token=access_token;
		this.contextCon = context;

		resolveData = new ResolveData();
		// Blocking call; resultStr keeps only the latest reply.
		resultStr = GetGeofenceList(contextCon, studentId,userId,mapType,Access_token);
	}

	// 调用webservice
	private String GetGeofenceList(Context context, String studentid,String userid,String maptype,String access_token) {
		// 设置需要连接的webservice
		WebService ws = new WebService(context,"GetGeofenceListByStudentID");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("in0", studentid)); // 学生ID
		list.add(new WebServiceProperty("in1", userid)); // 用户ID
		list.add(new WebServiceProperty("in2", maptype)); // 地图
		list.add(new WebServiceProperty("in3", access_token)); // 令牌
		ws.SetProperty(list);
		// The access token is sent but left out of the log line.
		Log.v("GetGeofenceList","studentid="+ studentid+",userid="+userid+",maptype="+maptype);
		String result = ws.Get("out");		
		Log.v("GetGeofenceList","请求结果="+ result);
		return result;
	}

	// 返回的状态值
	public int returnState() {
		int state;
		// The literal reply Error short-circuits to 100; other replies are decoded by ResolveData.
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}

		return state;
	}

	public ArrayList<GeofenceModel> returnGeofenceModelList() {
		ArrayList<GeofenceModel> geofenceList = new ArrayList<GeofenceModel>();
		// The empty list created above is replaced by whatever ResolveData parses from resultStr,
		// so the parsed result is what gets returned.
		geofenceList=resolveData.returnGeofenceModelList(resultStr);
		return geofenceList;
	}



}
