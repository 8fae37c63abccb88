/*
 * Sends a geofence to the SetGeoFence web service with the map type fixed to baidu, and reports
 * the reply as a status number or a localized message. sendGeofenceNew2 must run first: it creates
 * the ResolveData parser and stores the reply in result, which both readers use. Its message table
 * also covers code 2005.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.LinkedList;
import java.util.List;

public class SendGeofenceNew2DAL {
	private int deviceIDInt,GeoFenceID;
	private Context contextCon;
	private String latStr,lngStr;
	private String result,resultStr;// 返回的结果
	private ResolveData resolveData;
	private int radiusInt;
	private Resources res;

	public void sendGeofenceNew2(Context context,int deviceId,int userid,int geofenceid, String lat, String lon,String FenceName,int radius, int AlarmType) {
		contextCon = context;
		
		resolveData = new ResolveData();
		// Runs on the calling thread; a repeat call replaces result.
		result = SendGeofenceNew(contextCon,deviceId,userid,geofenceid,lat,lon,FenceName,radius, AlarmType);
	}

	private String SendGeofenceNew(Context context,int deviceId,int userid,int geofenceid, String lat, String lon,String FenceName,int radius, int AlarmType) {
		// 开启webservice通路，进行连接
		WebService ws = new WebService(context, "SetGeoFence");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("DeviceID", deviceId));
		list.add(new WebServiceProperty("UserID", userid));
		list.add(new WebServiceProperty("GeoFenceID", geofenceid));
		list.add(new WebServiceProperty("Lat", lat));
		list.add(new WebServiceProperty("Lon",lon));
		list.add(new WebServiceProperty("GeoFenceName", FenceName));
		list.add(new WebServiceProperty("Radius", radius));
		list.add(new WebServiceProperty("EntryExit", AlarmType));
		// MapType is always baidu; the caller has no parameter for it.
		list.add(new WebServiceProperty("MapType", "baidu"));

		// The fence ID is sent but is not part of this log line.
		Log.i("SetGeoFence传入的参数", "deviceIDInt="+deviceId+",UserID="+userid+",FenceName="+FenceName+",latStr="+lat+",lngStr="+lon+",radiusInt="+radius+",alarmType="+AlarmType);
	
		ws.SetProperty(list);
		String result = ws.Get("SetGeoFenceResult");
		Log.i("SetGeoFence返回的结果", "result="+result);
		return result;
	}
	// 返回的状态值
		public int returnState(){
			int state;
			// Error becomes 100 without parsing; anything else, including success codes, is
			// decoded by ResolveData.returnState.
			if (result.equals("Error")) {
					state = 100;
			} else {
					state = resolveData.returnState(result);
			}
			return state;
		}

	// 返回状态的信息提示
	public String returnStateStr(Context context){
		res =context.getResources();
		// Five codes have text: 1001, 1002, 2001, 3001 and 2005. An unlisted reply, such as Error,
		// comes back as is.
		if(result.equals("1001")){
			resultStr = res.getString(R.string.geoFence_status_1001);
			
		}else if(result.equals("1002")){
			resultStr = res.getString(R.string.geoFence_status_1002); 
			
		}else if(result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);			
			
		}else if(result.equals("3001")){
			resultStr = res.getString(R.string.geoFence_status_3001);			
		}else if(result.equals("2005")){
			resultStr = res.getString(R.string.geoFence_status_2005);			
		}else{
			resultStr =result;
		}
		return resultStr;
	}
}
