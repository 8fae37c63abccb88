/*
 * Loads a device list through the GetDeviceList web method and parses it with ResolveData.
 * getDeviceData stores its arguments, creates the parser and keeps the raw reply in resultStr.
 * returnState, returnDeviceList and returnDeviceSEList all read that reply, so getDeviceData must
 * run first. The two list methods parse the same reply into different model types.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceStatusSEModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取设备列表接口
 * 
 * 
 */
public class SearchAllDeviceDAL {

	private int IDInt;
	private int TypeIDInt;
	private boolean isAllB;
	private Context contextCon;
	/**
	 * Raw reply of the last request, visible within the package and shared by all the parsing
	 * methods.
	 */
	String resultStr;
	private ResolveData resolveData;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceListSE;
	private int state;

	public void getDeviceData(Context context, int id, int typeID,
			boolean isAll) {
		IDInt = id;
		TypeIDInt = typeID;
		contextCon = context;
		isAllB = isAll;
		resolveData = new ResolveData();
		resultStr = getDeviceList(contextCon, IDInt, TypeIDInt, isAllB);
	}

	private String getDeviceList(Context context, int id, int typeID,
			boolean isAll) {
		WebService ws = new WebService(context, "GetDeviceList");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		WebServiceProperty IDProperty = new WebServiceProperty("ID", id);
		properties.add(IDProperty);
		// Always asks for page 1 with PageCount 100000, so the list is fetched in one request
		// instead of being paged.
		WebServiceProperty pageNoProperty = new WebServiceProperty("PageNo", 1);
		properties.add(pageNoProperty);
		WebServiceProperty pageCountProperty = new WebServiceProperty(
				"PageCount", 100000);
		properties.add(pageCountProperty);
		WebServiceProperty typeIDProperty = new WebServiceProperty("TypeID",
				typeID);
		properties.add(typeIDProperty);
		WebServiceProperty isAllProperty = new WebServiceProperty("IsAll",
				isAll);
		properties.add(isAllProperty);
		ws.SetProperty(properties);
		return ws.Get("GetDeviceListResult");
	}

	/**
	 * An exact "Error" reply gives 100; any other reply is handed to ResolveData.returnState.
	 */
	public int returnState() {
		int state;
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}
		return state;

	}

	/**
	 * Parses resultStr again on each call and also stores the resulting list in deviceList.
	 */
	public ArrayList<DeviceStatusModel> returnDeviceList() {
		deviceList = resolveData.returnDeviceList(resultStr);
		return deviceList;
	}

	public ArrayList<DeviceStatusSEModel> returnDeviceSEList() {
		deviceListSE = resolveData.returnDeviceSEList(resultStr);
		return deviceListSE;
	}

}
