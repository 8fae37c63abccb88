/*
 * Saves a device's new name and SIM number through the "SaveDevices" web service.
 * getModifyDeviceDetailData sends the request and stores the reply. returnState then reads that
 * reply, so it must be called afterwards.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

/***
 * 修改设备名称和sim卡号
 * 
 * 
 */
public class ModifyDeviceDetailDAL {
	private Context contextCon; 
	private int state;
	private String result;
	private ResolveData resolveData;
	
	public void getModifyDeviceDetailData(Context context,int deviceID,String deviceName,String simNumber){
		contextCon = context;
		resolveData = new ResolveData();
        result = ModifyDeviceDetail(contextCon,deviceID,deviceName,simNumber);
	}
	
	/**
	 * The SIM number is sent under the property name "cellPhone" and the ID as "deviceId". The raw
	 * reply comes from "SaveDevicesResult".
	 */
	private String ModifyDeviceDetail(Context context,int deviceID,String deviceName,String simNumber){
		WebService ws = new WebService(context, "SaveDevices");
        List<WebServiceProperty> wsp = new LinkedList<WebServiceProperty>();
        wsp.add(new WebServiceProperty("deviceId",deviceID));
        wsp.add(new WebServiceProperty("deviceName",deviceName));
        wsp.add(new WebServiceProperty("cellPhone",simNumber));
        ws.SetProperty(wsp);
        String propertyName = "SaveDevicesResult";
        return ws.Get(propertyName);
	}
	
	/**
	 * An "Error" reply gives 100; any other reply is parsed by ResolveData.returnState.
	 */
	public int returnState(){
		int state = 0;
        if(result.equals("Error")){
        	state = 100;
        }else{
        	state = resolveData.returnState(result);
        }
        return state;
	}
}
