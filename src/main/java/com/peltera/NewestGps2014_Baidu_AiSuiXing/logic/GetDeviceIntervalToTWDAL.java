/*
 * Calls the GetDeviceIntervalToTW web service for a device, by serial number and command type,
 * then reads the reply through ResolveData. The request method must run before returnState or
 * returnDeviceInterval, because it creates resolveData and stores the raw reply they read.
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

public class GetDeviceIntervalToTWDAL {

	private String result,resultStr,deviceImei,CmdType;
	private Context contextCon;
	private Resources res;
	private ResolveData resolveData;
	/**
	 * The void return type makes this an ordinary method that shares the class name, not a
	 * constructor, so it has to be called explicitly after new.
	 */
	public void GetDeviceIntervalToTWDAL(Context context, String deviceimei, String cmdType){
		contextCon = context;
		deviceImei = deviceimei;
		CmdType = cmdType;
		resolveData = new ResolveData();
		result = GetDeviceIntervalToTW(contextCon, deviceImei, CmdType);
	}
	private String GetDeviceIntervalToTW(Context context, String deviceimei,
			String cmdType) {
		WebService ws = new WebService(context, "GetDeviceIntervalToTW");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("Serialnumber", deviceimei));
		list.add(new WebServiceProperty("CmdType", cmdType));
		Log.v("GetDeviceIntervalToTW请求参数", "Serialnumber=" + deviceimei
				+ ",CmdType=" + cmdType);
		ws.SetProperty(list);
		String result = ws.Get("GetDeviceIntervalToTWResult");
		Log.v("GetDeviceIntervalToTW返回的数据", "result=" + result);
		return result;
	}
	
	public int returnState() {
		return resolveData.returnStateInt(result);
	}
	public String returnDeviceInterval(){
		// The value is parsed again from the stored reply on every call.
		resultStr = resolveData.returnDeviceInterval(result);
		return resultStr;
	}
}
