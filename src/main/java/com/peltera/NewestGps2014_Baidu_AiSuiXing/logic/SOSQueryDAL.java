/*
 * Queries a device's SOS numbers through the SOSQuery web method and exposes the reply as display
 * text. sosQuery stores the context and device id, runs the request and keeps the raw reply in
 * result for returnStateStr.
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
 * 查询sos号码接口
 *
 */
public class SOSQueryDAL {
    private String result;
    private String resultStr;
    private int deviceIDInt;
    private Resources res;
	public void sosQuery(Context context, int deviceID) {
		deviceIDInt=deviceID;
		contextCon=context;
		result=SOSQuery(contextCon,deviceIDInt);
	}
	private Context contextCon;
	
	/**
	 * Reads the deviceIDInt field, not the deviceID parameter, so it relies on sosQuery having
	 * stored the id. The value named SOSQueryResult is returned unparsed.
	 */
	private String SOSQuery(Context context, int deviceID) {
		WebService ws=new WebService(context,"SOSQuery");
		List<WebServiceProperty> properties=new LinkedList<WebServiceProperty>();
		WebServiceProperty deviceIDProperty=new WebServiceProperty("deviceID", deviceIDInt);
		properties.add(deviceIDProperty);
		Log.i("SOSQuery", "请求参数：deviceIDInt="+deviceIDInt);
		ws.SetProperty(properties);
		return ws.Get("SOSQueryResult");
	}
	/**
	 * Replies 1001, 1002 and 2001 become resource strings; any other reply is returned unchanged.
	 */
	public String returnStateStr(Context context) {
		res= context.getResources();
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		Log.i("SOSQuery", "请求返回="+result+","+resultStr);
		return resultStr;
	}
}
