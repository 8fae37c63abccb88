/*
 * Sends a geofence for a device (centre, name, radius and entry/exit setting) to the SetGeoFence
 * web service and turns the reply code into a message. sendGeoFence copies its arguments into
 * fields, makes the blocking call and keeps the raw reply in result. returnStateStr then reads
 * that reply, so it must only be called after sendGeoFence. Coordinates travel as strings, and the
 * map type is fixed to baidu.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 函数名:SetGeoFence 功 能: 设置地理栅栏
 * 
 */

public class SendGeoFenceDAL {
	private int deviceIDInt, userIdInt,geoFenceIdInt,radiusInt,entryExitInt;
	private String latStr,lngStr,geoFenceNameStr;
	private Context contextCon;
	private String result,resultStr;// 返回的结果
	private Resources res;

	public void sendGeoFence(Context context, int deviceIDInt,int userIdInt,int geoFenceIdInt, String latStr, String lngStr,String geoFenceNameStr,int radiusInt, int entryExitInt) {
		this.deviceIDInt = deviceIDInt;
		this.userIdInt = userIdInt;
		this.geoFenceIdInt = geoFenceIdInt;
		this.latStr = latStr;
		this.lngStr = lngStr;
		this.geoFenceNameStr = geoFenceNameStr;
		this.radiusInt = radiusInt;
		this.entryExitInt = entryExitInt;
		this.contextCon = context;
		
		// Each call replaces result with the new reply.
		result = SendGeoFence(contextCon,deviceIDInt,userIdInt,geoFenceIdInt,latStr,lngStr,geoFenceNameStr,radiusInt, entryExitInt);
	}

	private String SendGeoFence(Context context, int deviceIDInt,int userIdInt,int geoFenceIdInt, String latStr, String lngStr,String geoFenceNameStr,int radiusInt, int entryExitInt) {
		// 开启webservice通路，进行连接
		WebService ws = new WebService(context, "SetGeoFence");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("DeviceID", deviceIDInt));
		list.add(new WebServiceProperty("UserID", userIdInt));
		list.add(new WebServiceProperty("GeoFenceID", geoFenceIdInt));
		list.add(new WebServiceProperty("Lat", latStr));
		list.add(new WebServiceProperty("Lng", lngStr));
		list.add(new WebServiceProperty("GeoFenceName", geoFenceNameStr));
		list.add(new WebServiceProperty("Radius", radiusInt));
		list.add(new WebServiceProperty("EntryExit", entryExitInt));
		// MapType is fixed to baidu here; callers cannot choose another value through this class.
		list.add(new WebServiceProperty("MapType", "baidu"));
		// Only the device, coordinates and radius are logged; the user, fence ID, name and
		// entry/exit flag are sent without being logged.
		Log.i("SendGeofence", "传入的参数：deviceIDInt="+deviceIDInt+",latStr="+latStr+",lngStr="+lngStr+",radiusInt="+radiusInt);
		ws.SetProperty(list);
		String result = ws.Get("SetGeoFenceResult");
		Log.i("SendGeofence", "返回的结果："+result);
		return result;
	}

		
	// 返回状态的信息提示
	public String returnStateStr(Context context){
		res =context.getResources();
		// Besides 1001, 1002 and 2001, this class also maps 3001 to text; any other reply, for
		// example "0", is returned as the raw string.
		if(result.equals("1001")){
			resultStr = res.getString(R.string.geoFence_status_1001);
			
		}else if(result.equals("1002")){
			resultStr = res.getString(R.string.geoFence_status_1002); 
			
		}else if(result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);			
			
		}else if(result.equals("3001")){
			resultStr = res.getString(R.string.geoFence_status_3001);			
			
		}else{
			resultStr =result;
		}
		return resultStr;
	}
	
}
