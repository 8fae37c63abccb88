/*
 * Sends a command with a type and value to a device through the SendCommandBMDToTW web method and
 * interprets the reply. getSendCommandBMDToTWDAL stores its arguments in fields, makes the call
 * and keeps the raw reply in result. returnState and returnStateStr read that stored reply, so
 * they only make sense after that call. Request and reply handling follow the same shape as
 * SOSNumberAddDAL, differing only in the web method and result names.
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
 * 发送SendCommandBMDToTW设置命令接口
 *
 */
public class SendCommandBMDToTWDAL {
	private String result;
	private String resultStr;
	private Resources res;
	private ResolveData resolveData;

	public void getSendCommandBMDToTWDAL(Context context, String imei,
			int deviceID, String cmdType, String cmdValue) {
		Imei = imei;
		deviceIDInt = deviceID;
		CmdType = cmdType;
		CmdValue = cmdValue;
		contextCon = context;
		resolveData = new ResolveData();
		result = SendCommandBMDToTW(contextCon, Imei, deviceIDInt, CmdType, CmdValue);
	}

	private String Imei;
	private int deviceIDInt;
	private String CmdType;
	private String CmdValue;
	private Context contextCon;

	/**
	 * Adds Serialnumber, DeviceID, CmdType and CmdValue from the parameters, in that order, then
	 * returns the value named SendCommandBMDToTWResult as received.
	 */
	private String SendCommandBMDToTW(Context context, String imei,
			int deviceID, String cmdType, String cmdValue) {
		WebService ws = new WebService(context, "SendCommandBMDToTW");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		WebServiceProperty ImeiProperty = new WebServiceProperty(
				"Serialnumber", imei);
		properties.add(ImeiProperty);
		WebServiceProperty deviceIDIntProperty = new WebServiceProperty(
				"DeviceID", deviceID);
		properties.add(deviceIDIntProperty);
		WebServiceProperty CmdTypeProperty = new WebServiceProperty("CmdType",
				cmdType);
		properties.add(CmdTypeProperty);
		WebServiceProperty CmdValueProperty = new WebServiceProperty(
				"CmdValue", cmdValue);
		properties.add(CmdValueProperty);
		Log.v("SendCommandBMDToTW请求参数", "Serialnumber=" + Imei + ",DeviceID="
				+ deviceIDInt + ",CmdType=" + CmdType + ",CmdValue=" + CmdValue);
		ws.SetProperty(properties);
		String result = ws.Get("SendCommandBMDToTWResult");
		Log.v("SendCommandBMDToTW返回的数据", "result=" + result);
		return result;
	}

	/**
	 * Exact replies "1", "2" and "3" become those numbers; all others, for example "0" or "Error",
	 * stay at the default -1.
	 */
	public int returnState() {
		int state = -1;
		if (result.equals("1")) {
			state = 1;
		} else if (result.equals("2")) {
			state = 2;
		} else if (result.equals("3")) {
			state = 3;
		} else if (result.equals("-1")) {
			state = -1;
		}
		Log.v("返回的state值", "state:" + state);
		return state;
	}

	public String returnStateStr(Context context) {
		res= context.getResources();
		// Known codes 1001, 1002 and 2001 become resource strings; anything else is returned
		// unchanged, so "1" stays "1".
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		Log.i("SOSNumberAdd","请求返回="+result+"  "+resultStr);
		return resultStr;
	}
}
