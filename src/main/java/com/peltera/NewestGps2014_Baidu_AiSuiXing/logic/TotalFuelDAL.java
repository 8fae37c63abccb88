/*
 * Requests a device's monthly fuel-level statistics from the GetMonthFuelLvList web service and
 * keeps the raw reply. getTotalFuelData must be called first, because it creates the ResolveData
 * parser and fills resultStr. returnState and returnTotalFuelModel only parse that stored text.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.TotalFuelModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 油量统计Logic
 */
public class TotalFuelDAL {
	private Context contextCon;
	
	private int IDInt;
	private String MonthStr;
	private String TimeZoneStr;
	private ResolveData resolveData;
	private String resultStr;
	private TotalFuelModel totalFuelModel;
	private int state;
	
	public void getTotalFuelData(Context context,int id,String Month,String TimeZone)
	{
		this.IDInt = id;
		this.MonthStr = Month;
		this.TimeZoneStr = TimeZone;
		this.contextCon = context;
		
		resolveData = new ResolveData();
		resultStr=getTotalFuel(contextCon,IDInt,MonthStr,TimeZoneStr);
		
	}
	/**
	 * This service takes named arguments, DeviceID, Month and TimeZones, and returns its reply
	 * under GetMonthFuelLvListResult.
	 */
	private String getTotalFuel(Context context,int id,String Month,String TimeZone){
		WebService ws = new WebService(context, "GetMonthFuelLvList");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("DeviceID", id));
		properties.add(new WebServiceProperty("Month",Month));
		properties.add(new WebServiceProperty("TimeZones", TimeZone));
		ws.SetProperty(properties);
		return ws.Get("GetMonthFuelLvListResult");
		
	}
	/**
	 * 返回state的值
	 */
	public int returnState()
	{
		int state;
		// The literal Error reply yields 100 without being parsed.
		if(resultStr.equals("Error"))
		{
			state=100;
		}else
		{
			state=resolveData.returnState(resultStr);
		}
		
		return state;
	}
	
	/**
	 * 返回油量统计数据
	 */
	public TotalFuelModel returnTotalFuelModel()
	{
		// Parsed anew on each call; the model is also kept in totalFuelModel.
		totalFuelModel=resolveData.returnTotalModel(resultStr);
		return totalFuelModel;
		
	}

}
