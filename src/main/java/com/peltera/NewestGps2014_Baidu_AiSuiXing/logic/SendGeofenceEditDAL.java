/*
 * Sends an edited geofence to the SetGeoFence web service, with the map type chosen by the caller,
 * and reads the reply both as a number and as a message. sendGeofenceEdit creates the ResolveData
 * helper and stores the raw reply in result. returnState and returnStateStr both depend on those,
 * so they must come after it. The fence ID, centre, name, radius and alarm type are passed through
 * unchanged.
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

/**
 *  函数名:SetGeoFence
 * 功  能：设置地理栅栏
 * 
 */

public class SendGeofenceEditDAL {
	private int deviceIDInt,radiusInt;
	private String latStr,lngStr;
	private Context contextCon;
	private String result,resultStr;// 返回的结果
	private ResolveData resolveData;
	private Resources res;

	public void sendGeofenceEdit(Context context, int deviceId,int userid,int GeofenceID, String lat, String lon,String FenceName,int radius, int alarmType,String maptype) {
		
		this.contextCon = context;
		
		resolveData = new ResolveData();
		// Blocking call; the reply replaces any earlier result.
		result = SendGeofenceEdit(contextCon,deviceId,userid,GeofenceID,lat,lon,FenceName,radius, alarmType,maptype);
	}

	private String SendGeofenceEdit(Context context, int deviceId,int userid,int GeofenceID, String lat, String lon,String FenceName,int radius, int alarmType,String maptype) {
		// 开启webservice通路，进行连接
		WebService ws = new WebService(context, "SetGeoFence");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("DeviceID", deviceId));
		list.add(new WebServiceProperty("UserID", userid));
		list.add(new WebServiceProperty("GeoFenceID", GeofenceID));
		list.add(new WebServiceProperty("Lat", lat));
		// Longitude is sent under the key Lon here.
		list.add(new WebServiceProperty("Lon",lon));
		list.add(new WebServiceProperty("GeoFenceName", FenceName));
		list.add(new WebServiceProperty("Radius", radius));
		list.add(new WebServiceProperty("EntryExit", alarmType));
		// maptype goes out exactly as given; an empty or null value is not replaced.
		list.add(new WebServiceProperty("MapType", maptype));
		
		Log.i("SetGeoFence修改传入的参数",
				"传入的参数：deviceIDInt="+deviceId+",GeofenceID="+GeofenceID+",FenceName="+FenceName+",latStr="+lat+",lngStr="+lon+",radiusInt="+radius+",alarmType="+alarmType+",maptype="+maptype);
		
		ws.SetProperty(list);
		String result = ws.Get("SetGeoFenceResult");
		Log.i("SetGeoFence修改返回的参数", "返回的结果：" +result);
		return result;
	}
	
	// 返回的状态值
			public int returnState(){
				int state;
				// The literal reply Error maps to 100 before any parsing; every other reply is
				// handed to ResolveData.returnState, so its rules decide the number.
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
		// 1001, 1002, 2001 and 3001 become localized text; other replies, including Error, are
		// returned unchanged.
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
