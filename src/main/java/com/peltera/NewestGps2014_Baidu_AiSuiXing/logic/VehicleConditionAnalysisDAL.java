/*
 * Fetches the latest vehicle status for a device from the GetLastCarStatus web service and keeps
 * the raw reply in resultStr. getVehicleConditionAnalysisData must be called first, since it
 * creates the ResolveData parser and makes the request. returnState and
 * returnVehicleConditionAnalysisModel then parse that stored text.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class VehicleConditionAnalysisDAL {

	private int DeviceIDInt;

	private String TimeZoneStr;

	private Context contextCon;

	private String resultStr;

	private int state;

	private ResolveData resolveData;

	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;

	public void getVehicleConditionAnalysisData(Context context,
			int deviceIdInt, String timeZoneStr) {
		this.DeviceIDInt = deviceIdInt;
		this.TimeZoneStr = timeZoneStr;
		this.contextCon = context;

		resolveData = new ResolveData();
		resultStr = getVehicleConditionAnalysis(contextCon, DeviceIDInt,
				TimeZoneStr);
	}

	private String getVehicleConditionAnalysis(Context context,
			int deviceIdInt, String timeZoneStr) {
		// Arguments are named DeviceID and TimeZones, and the reply is read under
		// GetLastCarStatusResult.
		WebService ws = new WebService(context, "GetLastCarStatus");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("DeviceID", deviceIdInt));
		properties.add(new WebServiceProperty("TimeZones", timeZoneStr));
		ws.SetProperty(properties);
		return ws.Get("GetLastCarStatusResult");
	}

	/**
	 * 返回state的值
	 */
	public int returnState() {
		int state;
		// The literal Error reply becomes 100; any other text goes to the parser for its state.
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}
		return state;
	}

	/**
	 * 返回车况分析数据
	 */
	public VehicleConditionAnalysisModel returnVehicleConditionAnalysisModel() {
		// Parsed anew from resultStr on each call; the model is also kept in
		// vehicleConditionAnalysisModel.
		vehicleConditionAnalysisModel = resolveData
				.returnVehicleConditionAnalysis(resultStr);
		return vehicleConditionAnalysisModel;
	}
}
