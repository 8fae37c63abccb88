/*
 * Fetches a device's list from the GetBMDToTW web service and reads the reply in three ways.
 * getGetBMDToTWDAL must run first, because it creates resolveData, starts an empty whiteList and
 * stores the raw reply in result. returnState and returnWhiteList hand that reply to ResolveData.
 * returnStateStr maps three reply codes to string resources and returns other replies as received.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WhiteListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetBMDToTWDAL {
	private String result,resultStr;
	private Context contextCon;
	private int deviceIDInt;
	private Resources res;
	/**
	 * whiteList starts empty and is replaced by the parsed list each time returnWhiteList runs.
	 */
	private ArrayList<WhiteListModel> whiteList;
	private ResolveData resolveData;
	public void getGetBMDToTWDAL(Context context, int deviceid){
		contextCon = context;
		deviceIDInt = deviceid;
		resolveData = new ResolveData();
		whiteList = new ArrayList<WhiteListModel>();
		result = GetBMDToTW(contextCon, deviceIDInt);
	}
	private String GetBMDToTW(Context context, int deviceid) {
		WebService ws = new WebService(context, "GetBMDToTW");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceid));
		Log.v("GetBMDToTW请求参数", "DeviceID=" + deviceid);
		ws.SetProperty(list);
		// The local result shadows the field; the reply reaches the instance only through the
		// assignment in getGetBMDToTWDAL.
		String result = ws.Get("GetBMDToTWResult");
		Log.v("GetBMDToTW返回的数据", "result=" + result);
		return result;
	}
	public int returnState() {
		return resolveData.returnStateInt(result);
	}
	public String returnStateStr(Context context){
		res=context.getResources();
		if(result.equals("1001")){
			resultStr = res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002")){
			resultStr = res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else{
			resultStr = result;
		}
		Log.i("SOSNumberAdd", "请求返回="+result+"  "+resultStr);
		return resultStr;
	}
	public ArrayList<WhiteListModel> returnWhiteList() {
		whiteList = resolveData.returnWhiteList(result);
		return whiteList;
	}

}
