/*
 * Fetches the SOS alarm switch state for one device from the SOSGet web method and turns the reply
 * into display text. sosGet must be called first: it stores the context and device id and keeps
 * the raw reply in result, which returnStateStr later reads and maps to a localized message.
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
 * 获取SOS报警开关状态接口
 *
 */
public class SOSGetDAL {
    private String result;
    private String resultStr;
    private int deviceIDInt;
    private String switchStr;
    private String modeStr;
    private String radiusStr;
    private Resources res;
	public void sosGet(Context context, int deviceID) {
		deviceIDInt=deviceID;
		contextCon=context;
		result=SOSGet(contextCon,deviceIDInt);
	}
	private Context contextCon;
	
	/**
	 * Sends the device id as the single deviceID parameter and returns the value named
	 * SOSGetResult as a string, without parsing it.
	 */
	private String SOSGet(Context context, int deviceID) {
		WebService ws=new WebService(context,"SOSGet");
		List<WebServiceProperty> properties=new LinkedList<WebServiceProperty>();
		WebServiceProperty deviceIDProperty=new WebServiceProperty("deviceID", deviceID);
		properties.add(deviceIDProperty);
		ws.SetProperty(properties);
		Log.i("SOSGet", "请求参数：deviceIDInt="+deviceIDInt);
		return ws.Get("SOSGetResult");
	}
	public String returnStateStr(Context context) {
		res= context.getResources();
		// Codes 1001, 1002 and 2001 become resource strings; any other reply, for example "1", is
		// returned unchanged.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		Log.i("SOSGet", "请求返回="+result+resultStr);
		return resultStr;
	}
}
