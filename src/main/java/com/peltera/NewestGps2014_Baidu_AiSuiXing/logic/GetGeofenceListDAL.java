/*
 * Requests the geofences of one device from the GetGeoFence web method, passing the caller's time
 * zone and map type, and stores the raw reply in resultStr. getGetGeofenceList has to run before
 * returnState or returnGeofenceModelList, because it creates the ResolveData parser that both of
 * them use. Each later call parses that one stored reply again rather than fetching anew.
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

public class GetGeofenceListDAL {
	private ResolveData resolveData;
	private String resultStr;
	private int IDInt;
	private int TypeIDInt;
	private boolean isAllB;
	private String timeZone;
	private Context contextCon;
	private int state;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceListSE;
	//初始化GetGeoFence请求
	public void getGetGeofenceList(Context context,int id,String timezone,String maptype){
		IDInt=id;
		timeZone=timezone;
		contextCon=context;
		resolveData=new ResolveData();
		// The map type is not kept in a field; it goes straight into the request.
		resultStr=GetGeofenceList(contextCon,IDInt,timeZone,maptype);
	}
	//获取电子围栏列表
	private String GetGeofenceList(Context context, int id,String timeZone,String mapType) {	
		WebService ws=new WebService(context,"GetGeoFence");

		// 初始化参数数组
		List<WebServiceProperty> webServiceProperties = new LinkedList<WebServiceProperty>();
		// 添加参数
		webServiceProperties.add(new WebServiceProperty("DeviceID", id));
		webServiceProperties.add(new WebServiceProperty("TimeZone", timeZone));
		// MapType is sent exactly as the caller gave it, so the service receives whatever map name
		// the screen passes in.
		webServiceProperties.add(new WebServiceProperty("MapType", mapType));
		
		ws.SetProperty(webServiceProperties);
		// Only DeviceID and mapType are logged; the time zone is sent but not logged.
		Log.v("GetGeofenceList传入的参数","DeviceID="+id+",mapType="+mapType);
		String result=ws.Get("GetGeoFenceResult");	
		Log.v("GetGeofenceList返回的数据","请求结果="+result);
		return result;
		
		}
	//返回state
	   public int returnState(){
	    	// Calls equals on resultStr directly, so the fetch must have produced a non-null
	    	// reply. The literal "Error" maps to 100; any other reply is handed to the parser for
	    	// its state.
	    	if(resultStr.equals("Error")){
	    		state=100;
	    	}else{
	    		state=resolveData.returnState(resultStr);
	    		
	    	}	    	
	    	return state;
	    }

	    //Return Geofence List
	    public ArrayList<GeofenceModel> returnGeofenceModelList(){
	    	
	    	ArrayList<GeofenceModel> geolist=new ArrayList<GeofenceModel>();
	    	// The result is whatever the parser builds from resultStr, and each call parses the
	    	// stored reply again.
	    	geolist= resolveData.returnGeofenceModelList(resultStr);	   
	    	return geolist;		    	
	    }
}
