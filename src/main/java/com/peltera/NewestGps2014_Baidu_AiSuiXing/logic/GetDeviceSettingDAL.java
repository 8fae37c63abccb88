/*
 * Fetches one device's settings from the GetDeviceSetting web method and keeps the raw reply for
 * later reads. getGetDeviceSettingData must run first, because it creates the parser, opens the
 * "globalvariable" preferences and stores the reply in resultStr. returnState and
 * returnDeviceSettingModel both read that shared reply. returnState also persists a usable reply,
 * and returnDeviceSettingModel turns the same text into a DeviceSettingModel.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceSettingModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetDeviceSettingDAL {

	private ResolveData resolveData;
	private String resultStr;
	private SharedPreferences globalvariablesp;
	// 获取得设备数据
	public void getGetDeviceSettingData(Context context, int deviceIdInt) {
		resolveData = new ResolveData();
		// The preferences are opened during the fetch so that returnState can save the reply later
		// without needing a Context of its own.
		globalvariablesp = context.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		resultStr = GetDeviceSetting(context,deviceIdInt);
	}

	// 获取设备信息
	private String GetDeviceSetting(Context context,int deviceIdInt) {

		WebService ws = new WebService(context, "GetDeviceSetting");
		
		List<WebServiceProperty> webServiceProperties = new LinkedList<WebServiceProperty>();

		webServiceProperties.add(new WebServiceProperty("DeviceID", deviceIdInt));

		ws.SetProperty(webServiceProperties);
		String result = ws.Get("GetDeviceSettingResult");
		
		// The log runs after ws.Get, so it appears only once the request has returned.
		Log.v("DeviceID", deviceIdInt+"");
		
		return result;
	}

	/**
	 * No reply (null) or the literal reply "Error" gives state 100. Any other reply is parsed for
	 * its state and also saved under "GetDeviceSetting" in the "globalvariable" preferences, and
	 * commit() writes it before returning.
	 */
	public int returnState() {
		int state = 0;
		if (resultStr == null || resultStr.equals("Error")) {
			state = 100;

		} else {
			state = resolveData.returnState(resultStr);
			//加入到sharedpreference中
			globalvariablesp.edit().putString("GetDeviceSetting", resultStr).commit();
		}
		return state;
	}

	// 返回DeviceSettingMode
	public DeviceSettingModel returnDeviceSettingModel() {
		DeviceSettingModel ds = null;
		Log.v("返回的数据:",resultStr+"");
		// Only a null reply is screened here, so an "Error" reply still goes to the parser. A null
		// reply yields a null model, which the caller has to check.
		if (resultStr != null) {
			ds = new DeviceSettingModel();
			ds = resolveData.returnDeviceSettingModel(resultStr);
		}
		return ds;
		
	}
}
