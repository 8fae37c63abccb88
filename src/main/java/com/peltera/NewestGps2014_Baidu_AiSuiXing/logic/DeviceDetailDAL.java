/*
 * Fetches one device's details and parses them. getDeviceDetailData fills result on a worker
 * thread; returnState and then returnDeviceDetailModel read it, so they must be called after it.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceDetailModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

/** A device's details (GetDeviceDetail); SaveDevices (ModifyDeviceDetailDAL) is the write side. */
public class DeviceDetailDAL {

	private String result;
	private ResolveData resolveData;

	public void getDeviceDetailData(Context context, int deviceId, String timeZone) {
		resolveData = new ResolveData();
		WebService ws = new WebService(context, "GetDeviceDetail");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceId));
		// The time zone goes to the service under TimeZones, so the times in the reply are in that
		// zone.
		list.add(new WebServiceProperty("TimeZones", timeZone));
		ws.SetProperty(list);
		result = ws.Get("GetDeviceDetailResult");
	}

	public int returnState() {
		// A failed call is reported as state 100 without parsing.
		if (result.equals("Error")) {
			return 100;
		}
		return resolveData.returnState(result);
	}

	public DeviceDetailModel returnDeviceDetailModel() {
		// Parses the same reply again, so it is meaningful only when returnState gave 0.
		return resolveData.returnDeviceDetailModel(result);
	}
}
