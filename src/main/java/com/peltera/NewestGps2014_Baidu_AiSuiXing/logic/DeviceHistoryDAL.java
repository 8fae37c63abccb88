/*
 * Fetches a device's track for a time range and parses it into points. getDeviceData sends the
 * request and keeps the raw reply in result; returnState checks it and returnDeviceHistoryList
 * parses it, both only after the fetch.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceHistoryModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** A page of a device's track between two times (GetDevicesHistory). */
public class DeviceHistoryDAL {

	private String result;
	private ResolveData resolveData;

	public void getDeviceData(Context context, int deviceId, String startTime, String endTime,
			String timeZone, int showLBS, String mapType) {
		resolveData = new ResolveData();
		WebService ws = new WebService(context, "GetDevicesHistory");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// Each property is sent under the name the GetDevicesHistory method expects; the order
		// follows the request as built here.
		list.add(new WebServiceProperty("DeviceID", deviceId));
		list.add(new WebServiceProperty("FromTime", startTime));
		list.add(new WebServiceProperty("ToTime", endTime));
		list.add(new WebServiceProperty("TimeZones", timeZone));
		list.add(new WebServiceProperty("ShowLBS", showLBS));
		list.add(new WebServiceProperty("MapType", mapType));
		ws.SetProperty(list);
		result = ws.Get("GetDevicesHistoryResult");
	}

	public int returnState() {
		// "Error" marks a failed call and maps to state 100, the network timeout state.
		if (result.equals("Error")) {
			return 100;
		}
		return resolveData.returnState(result);
	}

	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList() {
		// Parses the whole reply each time it is called, so callers should keep the returned list
		// rather than call again.
		return resolveData.returnDeviceHistoryList(result);
	}
}
