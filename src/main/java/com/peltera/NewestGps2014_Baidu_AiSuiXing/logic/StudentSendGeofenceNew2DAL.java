/*
 * Saves a geofence through the SaveGeofence web service and keeps the raw reply so callers can
 * read the outcome afterwards. sendGeofenceNew2 must run first: it stores the arguments, creates
 * the ResolveData parser and makes the request, filling result. returnState and returnStateStr
 * then only read that stored reply, so calling either one before the send finds result and
 * resolveData still null.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

/** 新增围栏DAL */
public class StudentSendGeofenceNew2DAL {
 /**围栏编号*/
 private String Id;
 /**围栏名称*/
 private String Name;
 /**围栏纬度*/
 private String LatStr;
 /**围栏经度*/
 private String LngStr;
 /**围栏半径*/
 private int radiusInt;
 /**围栏类型*/
 private String FenceType;
 /**地图类型*/
 private String Maptype;
 /**学生编号*/
 private String Studentid;
 /**授权码*/
 private String Access_token;
 
 /**
  * 解析返回的结果
  */
 private ResolveData resolveData;
 
 private String result;
 private Context contextCon;
 private Resources res;
 
 /**
  * Each call replaces the stored reply, so the state methods reflect the most recent send.
  */
 public void sendGeofenceNew2(Context context,String id,String name,String latStr,String lngStr,int radiusInt,String fenceType,String maptype,String studentid,String access_token)
 {
	 this.contextCon=context;
	 
	 this.Id=id;
	 this.Name=name;
	 this.LatStr=latStr;
	 this.LngStr=lngStr;
	 this.radiusInt=radiusInt;
	 this.FenceType=fenceType;
	 this.Maptype=maptype;
	 this.Studentid = studentid;
	 this.Access_token = access_token;
	 
	 resolveData=new ResolveData();
	 result=SendGeofenceNew(contextCon,Id,Name,LatStr,LngStr,radiusInt,FenceType,Maptype,Studentid,Access_token);
 }
 
 /**
  * The service reads arguments by position, in0 through in8, so this order is the contract. For
  * example, the radius goes as in4 as an int, and fenceType arrives here as alarmType and goes as
  * in5.
  */
 private String SendGeofenceNew(Context context,String id,String FenceName,String latStr,String lngStr,int radiusInt,String alarmType,String mapType,String studentid,String access_token){
		WebService ws = new WebService(context, "SaveGeofence");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("in0",id));
		properties.add(new WebServiceProperty("in1",FenceName));
		properties.add(new WebServiceProperty("in2",latStr));
		properties.add(new WebServiceProperty("in3",lngStr));
		properties.add(new WebServiceProperty("in4", radiusInt));
		properties.add(new WebServiceProperty("in5",alarmType));
		properties.add(new WebServiceProperty("in6", mapType));
		properties.add(new WebServiceProperty("in7", studentid));
		properties.add(new WebServiceProperty("in8", access_token));
		
		Log.v("SaveGeofence", "传入的参数：id="+id+",FenceName="+FenceName+",latStr="+latStr+",lngStr="+lngStr+",radiusInt="+radiusInt+",alarmType="+alarmType+",studentid="+studentid);
		
		ws.SetProperty(properties);
		String result = ws.Get("out");
		Log.v("SaveGeofence", "返回的结果："+result);
		return result;

	}

 
	/**
	 * 返回state的值
	 */
	public int returnState() {
		int state;
		// The literal reply Error is mapped to 100 before parsing, so this method hands the parser
		// only other replies.
		if (result.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(result);
		}
		Log.v("返回的state值", "state:" + state);
		return state;
	}
	
	
	
	private String resultStr;
	/**
	 * 返回stateStr的值
	 */
	public String returnStateStr() {
		// The reply is parsed again on each call, and the parsed text is also kept in resultStr.
		resultStr = resolveData.returnStateStr(result);
		return resultStr;
	}
	
}
