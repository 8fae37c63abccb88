/*
 * Sends one device command, with a delivery type and three string parameters, to the
 * SendDeviceCommand web service and maps the reply to a message. sendDeviceCommand must be called
 * before returnStateStr, because it is the only place that fills result with the raw reply.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 函数名:SendDeviceCommand
 * 功  能:发送设备指令
 * 参  数:
 *		deviceID-设备号
 *		Type-发送方式
 *		Param1、Param2、Param3--指令参数
 * 
 */

public class SendDeviceCommandDAL {
	private Context contextCon;
	private String result,resultStr;// 返回的结果

	private Resources res;

	public void sendDeviceCommand(Context context,int deviceIDInt,int type,String param1,String param2,String param3){
		contextCon = context;
		
		// Blocking call; result is replaced on each send.
		result = SendDeviceCommand(contextCon,deviceIDInt,type,param1,param2,param3);
	}
	
	/** 
	 * 函数名：SendDeviceCommand
	 * 功  能：发送设备指令
	 * 参  数：deviceID-设备号
	 *		 Type-发送方式
	 *		 Param1、Param2、Param3--指令参数
	 * 
	 */
	private String SendDeviceCommand(Context context,int deviceIDInt,int type,String param1,String param2,String param3) {
		// 开启webservice通路，进行连接
		WebService ws = new WebService(context, "SendDeviceCommand");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceIDInt));// 设备号
		list.add(new WebServiceProperty("Type", type));
		list.add(new WebServiceProperty("Param1", param1));
		list.add(new WebServiceProperty("Param2", param2));
		list.add(new WebServiceProperty("Param3", param3));
		// 记录SendDeviceCommand请求参数
		Log.v("SendDeviceCommand", "请求参数：deviceIDInt="+deviceIDInt+",Type="+type+",param1="+param1+",param2="+param2+",param3="+param3);
		ws.SetProperty(list);
		// The reply is read from the SendDeviceCommandResult field and returned as is.
		return ws.Get("SendDeviceCommandResult");
	}

	// 返回状态的信息提示
	public String returnStateStr(Context context){
		res =context.getResources();
		
		// Codes 1001, 1002 and 2001 become localized text from resources; any other reply string
		// is passed back unchanged, so a caller may receive a raw server value.
		if(result.equals("1001")){
			resultStr = res.getString(R.string.geoFence_status_1001);
			
		}else if(result.equals("1002")){
			resultStr = res.getString(R.string.geoFence_status_1002); 
			
		}else if(result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);			
			
		}else{
			resultStr =result;
		}
		Log.i("SendDeviceCommand", "请求返回="+result+"  "+resultStr);
		return resultStr;
	}
	
	
}
