/*
 * Sends a command-change request for one device to the SendCommandToTW web service and turns the
 * reply into a status number or a message. getSendCommandToTWDAL must run first: it makes the
 * blocking call and keeps the raw reply in result, which returnState and returnStateStr only read.
 * The two readers recognise different reply codes, so a caller picks the one that matches the
 * reply it expects.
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
 * 函数名:SendCommandToTW
 * 参  数: Serialnumber- 序列号
 * 		 DeviceID-设备号
 * 		 CmdType- 指令类型
 * 		 CmdValue-指令值
 * 描  述：指令变更单据提交
 * 
 */

public class SendCommandToTWDAL {
	private String Imei,CmdType,CmdValue;
	private int deviceIDInt;
	private Context contextCon;
	private String result,resultStr;// 返回的结果
	private ResolveData resolveData;
	private Resources res;

	public void getSendCommandToTWDAL(Context context,String Imei,int deviceIDInt,String CmdType,String CmdValue){
		this.Imei = Imei;
		this.deviceIDInt = deviceIDInt;
		this.CmdType = CmdType;
		this.CmdValue = CmdValue;
		this.contextCon = context;
		
		resolveData = new ResolveData();		
		// Runs the request on the calling thread and keeps the reply; each new call replaces the
		// previous result.
		result = SendCommandToTW(contextCon,Imei,deviceIDInt,CmdType,CmdValue);
	}
	
	/** 
	 * 函数名：SendCommandToTW
	 * 功  能：指令变更单据提交
	 * 参  数：Serialnumber 序列号
	 *       “DeviceID” 设备号
	 *       "CmdType"  指令类型
	 *       "CmdValue" 指令值
	 * 
	 */
	private String SendCommandToTW(Context context,String Imei,int deviceIDInt,String CmdType,String CmdValue) {
		// 开启webservice通路，进行连接
		WebService ws = new WebService(context, "SendCommandToTW");
		// The property names below are the keys the service receives; the reply is read back from
		// the SendCommandToTWResult field.
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("Serialnumber", Imei));// 序列号
		list.add(new WebServiceProperty("DeviceID", deviceIDInt));// 设备号
		list.add(new WebServiceProperty("CmdType", CmdType));// 指令类型
		list.add(new WebServiceProperty("CmdValue", CmdValue));// 指令值
		// 记录SendCommandToTW请求参数
		Log.v("SendCommandToTW请求参数", "Serialnumber="+Imei+",DeviceID="+deviceIDInt+",CmdType="+CmdType+",CmdValue="+CmdValue);
		ws.SetProperty(list);
		String result = ws.Get("SendCommandToTWResult");
		// 记录SendCommandToTW返回的数据
		Log.v("SendCommandToTW返回的数据", "result="+result);
		return result;
	}
	
	// 返回的状态值
	public int returnState(){
		// Starts at -1, so any reply other than 1, 2 or 3, for example "0" or "1001", ends up as
		// -1; the explicit "-1" branch gives the same value.
		int state=-1;
		if(result.equals("1")){
			state=1;
		}else if(result.equals("2")){
			state=2;
		}else if(result.equals("3")){
			state=3;
		}else if(result.equals("-1")){
			state=-1;
		}
		// 记录返回的状态值
		Log.v("返回的state值", "state:"+state);
		return state;
	}
	
	// 返回状态的信息提示
	public String returnStateStr(Context context){
		res =context.getResources();
		
		// Codes 1001, 1002 and 2001 are swapped for localized text; any other reply, such as "1",
		// is returned unchanged.
		if(result.equals("1001")){
			resultStr = res.getString(R.string.geoFence_status_1001);
			
		}else if(result.equals("1002")){
			resultStr = res.getString(R.string.geoFence_status_1002); 
			
		}else if(result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);			
			
		}else{
			resultStr =result;
		}
		Log.i("SOSNumberAdd", "请求返回="+result+"  "+resultStr);
		return resultStr;
	}
}
