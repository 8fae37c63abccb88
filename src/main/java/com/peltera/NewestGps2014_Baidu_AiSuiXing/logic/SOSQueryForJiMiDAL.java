/*
 * Requests a set of phone numbers for a device through the GetSomePhoneToTW web method and
 * extracts them from the reply. sosQueryForJiMi creates the ResolveData parser, runs the request
 * and keeps the raw reply in result. Every public method afterwards reads that same reply, so
 * sosQueryForJiMi must be called first. returnState, returnSosPhone and returnQinPhone hand
 * parsing to ResolveData, while returnStateStr maps a few known codes to text.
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
 * 发起查询sos号码接口
 *
 */
public class SOSQueryForJiMiDAL {
    private String result;
    private String resultStr;
    private int deviceIDInt;
    private String CmdType;
    private Resources res;
    private ResolveData resolveData;

	public void sosQueryForJiMi(Context context, int deviceID,
			String cmdType) {
		deviceIDInt = deviceID;
		CmdType = cmdType;
		contextCon = context;
		resolveData = new ResolveData();
		result = SOSQueryForJiMi(contextCon, deviceIDInt, CmdType);
	}

	private Context contextCon;

	/**
	 * Sends DeviceID and CmdType, both read from the fields set by sosQueryForJiMi, and returns
	 * the value named GetSomePhoneToTWResult.
	 */
	private String SOSQueryForJiMi(Context context, int deviceID,
			String cmdType) {
		WebService ws = new WebService(context, "GetSomePhoneToTW");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		WebServiceProperty deviceIDProperty = new WebServiceProperty(
				"DeviceID", deviceIDInt);
		properties.add(deviceIDProperty);
		WebServiceProperty CmdTypeProperty = new WebServiceProperty("CmdType",
				CmdType);
		properties.add(CmdTypeProperty);
		Log.v("GetSomePhoneToTW传入的参数", "deviceIDInt=" + deviceIDInt
				+ ",CmdType=" + CmdType);
		ws.SetProperty(properties);
		String result = ws.Get("GetSomePhoneToTWResult");
		Log.v("GetSomePhoneToTW返回的参数", "result=" + result);
		return result;
	}
	/**
	 * An exact "Error" reply is reported as 100 without parsing; any other reply goes to
	 * ResolveData.returnStateInt.
	 */
	public int returnState() {
		int state;
		if (result.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnStateInt(result);
		}
		Log.v("返回的state值", "state:" + state);
		return state;

	}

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
		Log.i("SOSQueryForJiMi","请求返回="+result+","+resultStr);
		return resultStr;
	}

	public String returnSosPhone() {
		return resolveData.returnSosPhone(result);
	}

	/**
	 * Joins the three parsed values with commas in a fixed order; for example, parts "a", "" and
	 * "c" give "a,,c".
	 */
	public String returnQinPhone() {
		return resolveData.returnQinPhone1(result) + "," + resolveData.returnQinPhone2(result) + "," + resolveData.returnQinPhone3(result);
	}
}
