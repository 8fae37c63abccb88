/*
 * Sends an SOS number setting command to a device through the SendCommandToTW web method and
 * interprets the reply. sosNumberAdd stores its arguments in fields, performs the call and keeps
 * the raw reply in result. returnState and returnStateStr both read that stored reply, so they are
 * only meaningful after sosNumberAdd has run. returnState gives a numeric code, while
 * returnStateStr gives text for display.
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
 * 发送添加SOS号码设置命令接口
 *
 */
public class SOSNumberAddDAL {
	private String result;
	private String resultStr;
	private Resources res;
	private ResolveData resolveData;

	public void sosNumberAdd(Context context, String imei, int deviceID,
			String cmdType, String cmdValue) {
		Imei = imei;
		deviceIDInt = deviceID;
		CmdType = cmdType;
		CmdValue = cmdValue;
		contextCon = context;
		resolveData = new ResolveData();
		result = SOSNumberAdd(contextCon, Imei, deviceIDInt, CmdType, CmdValue);
	}

	private String Imei;
	private int deviceIDInt;
	private String CmdType;
	private String CmdValue;
	private Context contextCon;

	/**
	 * Builds four parameters in this order: Serialnumber from imei, DeviceID, CmdType and
	 * CmdValue. It then asks for the value named SendCommandToTWResult and returns it unparsed.
	 */
	private String SOSNumberAdd(Context context, String imei,
			int deviceID, String cmdType, String cmdValue) {
		WebService ws = new WebService(context, "SendCommandToTW");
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
		Log.v("SOSNumberAdd请求参数", "Serialnumber=" + Imei + ",DeviceID="
				+ deviceIDInt + ",CmdType=" + CmdType + ",CmdValue=" + CmdValue);
		ws.SetProperty(properties);
		String result = ws.Get("SendCommandToTWResult");
		Log.v("SOSNumberAdd返回的数据", "result=" + result);
		return result;
	}

	/**
	 * Only the exact replies "1", "2" and "3" map to their own numbers; everything else, including
	 * "-1", an "Error" reply or a code such as "1001", leaves the default -1.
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
		// Codes 1001, 1002 and 2001 are swapped for localized resource strings; any other reply,
		// such as "1", is returned as is.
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
