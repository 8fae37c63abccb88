/*
 * Sends a sensitivity level for a device to the SenSorSet web method and turns the reply into
 * display text. sendSorSet stores the context, device id and level, runs the request and keeps the
 * raw reply in result for returnStateStr.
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
 * 设备震动检测灵敏度接口
 *
 */
public class SenSorSetDAL {
    private String result;
    private String resultStr;
    private int deviceIDInt;
    private int levelInt;
    private Resources res;
	public void sendSorSet(Context context, int deviceID, int level) {
		deviceIDInt=deviceID;
		levelInt = level;
		contextCon=context;
		result=SenSorSet(contextCon,deviceIDInt,levelInt);
	}
	private Context contextCon;
	
	/**
	 * Sends deviceID, and the level under the parameter name value, both read from the fields
	 * rather than the parameters. It returns the value named SenSorSetResult unparsed; no range
	 * check is made on the level here.
	 */
	private String SenSorSet(Context context, int deviceID, int level) {
		WebService ws=new WebService(context,"SenSorSet");
		List<WebServiceProperty> properties=new LinkedList<WebServiceProperty>();
		WebServiceProperty deviceIDInyProperty=new WebServiceProperty("deviceID", deviceIDInt);
		properties.add(deviceIDInyProperty);
		WebServiceProperty levelInProperty=new WebServiceProperty("value", levelInt);
		properties.add(levelInProperty);
		Log.i("SenSorSet", "请求参数：deviceIDInt="+deviceIDInt+",levelInt="+levelInt);
		ws.SetProperty(properties);
		return ws.Get("SenSorSetResult");
	}
	/**
	 * Codes 1001, 1002 and 2001 become localized strings; any other reply is returned as is.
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
		Log.i("SenSorSet", "请求返回="+result+resultStr);
		return resultStr;
	}
}
