/*
 * Requests a device's average fuel use for a given month and time zone from the
 * "GetMonthAvgFuelList" service, then parses the reply into a status and an AvgFuelModel.
 * getMonthAvgFuelData runs the request synchronously and keeps the raw text in resultStr.
 * returnState and returnAvgFuelModel each parse that stored text independently afterwards.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.AvgFuelModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

//月平均油耗
public class AvgFuelDAL {
    private Context contextCon;
    private AvgFuelModel avgFuelModel;
    private String resultStr;
    private int IDInt;
    private String MonthStr,TimeZoneStr;
	@SuppressWarnings("unused")
	private int state;
	private ResolveData resolveData;
    
    public void getMonthAvgFuelData(Context context,int id,String Month,String TimeZone){
    	this.IDInt=id;
    	this.MonthStr=Month;
    	this.TimeZoneStr=TimeZone;
    	this.contextCon=context;
    	this.resolveData=new ResolveData();
    	this.resultStr=getMonthAvgFuel(contextCon,IDInt,MonthStr,TimeZoneStr);
    }
	
    //获取指定月份的平均油耗
	private String getMonthAvgFuel(Context context,int id,String Month,String TimeZone){
		WebService ws=new WebService(context, "GetMonthAvgFuelList");
		List<WebServiceProperty> listProperty=new LinkedList<WebServiceProperty>();
		// The device ID is sent as an int and the month and time zone as strings, with the time
		// zone under the key "TimeZones" in the plural.
		listProperty.add(new WebServiceProperty("DeviceID", id));
		listProperty.add(new WebServiceProperty("Month", Month));
		listProperty.add(new WebServiceProperty("TimeZones", TimeZone));
		ws.SetProperty(listProperty);
		return ws.Get("GetMonthAvgFuelListResult");
	}

	public int returnState(){
		int state;
		// The literal reply "Error" yields 100; any other reply is parsed for its state.
		if(resultStr.equals("Error")){
			state=100;
		}else{
		    state=resolveData.returnState(resultStr);
		}
		return state;
	}
	
	public AvgFuelModel returnAvgFuelModel(){
		// Each call parses resultStr again and overwrites avgFuelModel, without checking the state
		// first.
		avgFuelModel=resolveData.returnAvgFuelModel(resultStr);
		return avgFuelModel;
	}
}
