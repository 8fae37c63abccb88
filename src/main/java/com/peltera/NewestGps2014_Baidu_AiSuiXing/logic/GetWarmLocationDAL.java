/*
 * Fetches the position data for one warning from the GetWarnLatLng web method. The reply is kept
 * as a raw string with no parsing or error check. getWarmLocationData must run before
 * returnWarmLocationStr, which only hands back the stored text.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetWarmLocationDAL {
	
	private int exceptionIDInt;	
	private Context contextCon;
	private String resultStr;
	
	public void getWarmLocationData(Context context,int exceptionID){
		exceptionIDInt=exceptionID;
		contextCon=context;
		resultStr=getWarmLocationList(contextCon,exceptionIDInt);
	}
	
	//GetWarnLatLng
	
	private String getWarmLocationList(Context context, int exceptionID) {

		WebService ws = new WebService(context, "GetWarnLatLng");
		
		
		// 初始化参数数组
		List<WebServiceProperty> webServiceProperties = new LinkedList<WebServiceProperty>();
		// 添加参数
		webServiceProperties.add(new WebServiceProperty("ExceptionID", exceptionID));
		// MapType is fixed to "Baidu" whatever the caller wants, unlike the geofence and tracking
		// requests, which take it as an argument.
		webServiceProperties.add(new WebServiceProperty("MapType", "Baidu"));
		
		ws.SetProperty(webServiceProperties);
		//开始发起请求
		String result = ws.Get("GetWarnLatLngResult");
		Log.v("getWarmLocationList", result);
		return result;
	}
	
	public String returnWarmLocationStr(){
		// Returns the reply unchanged, which may be null or "Error", so the caller does all
		// checking and parsing.
		return resultStr;
	}
}
