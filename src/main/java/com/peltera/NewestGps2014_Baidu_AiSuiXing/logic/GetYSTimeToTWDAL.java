/*
 * Sends one device ID to the GetYSTimeToTW web method and keeps the raw reply in result.
 * getGetYSTimeToTWDAL must run first, because it creates the parser and makes the request. The
 * three readers all use that one reply: returnState parses it as an int state, returnStateStr maps
 * three known codes to localized text, and returnStealthTime parses it for the stealth time.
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

public class GetYSTimeToTWDAL {
	private Context contextCon;
	private int deviceIDInt;
	private Resources res;
	private String result;
	private String resultStr;
	private ResolveData resolveData;
	
	public void getGetYSTimeToTWDAL(Context _context,int deviceid){

		contextCon=_context;
		deviceIDInt=deviceid;
		resolveData=new ResolveData();
		result=GetYSTimeToTW(contextCon,deviceIDInt);
	}

	//初始化GetYSTimeToTW的ws方法
	private String GetYSTimeToTW(Context context,int deviceid) {
		//初始化WebService

		WebService ws=new WebService(context,"GetYSTimeToTW");
		List<WebServiceProperty> webServiceProperties=new LinkedList<WebServiceProperty>();
		webServiceProperties.add(new WebServiceProperty("DeviceID", deviceid));
		Log.v("GetYSTimeToTW请求参数", "DeviceID="+deviceid);
		ws.SetProperty(webServiceProperties);
		String result=ws.Get("GetYSTimeToTWResult");
		Log.v("GetYSTimeToTW返回的数据","result="+result);
		return result;
	}

	public int returnState(){
		// Uses returnStateInt, not the returnState used elsewhere, and has no "Error" check of its
		// own.
		return resolveData.returnStateInt(result);


	}

	public String returnStateStr(Context _context){
		res=_context.getResources();
		// Requires a non-null result. Only exact matches of "1001", "1002" and "2001" are replaced
		// by string resources; any other reply, including "Error", is returned unchanged.
		if(result.equals("1001")){
			resultStr=res.getString(R.string.geoFence_status_1001);
		}
		else if(result.equals("1002")){
			resultStr=res.getString(R.string.geoFence_status_1002);
		}
		else if(result.equals("2001")){
			resultStr=res.getString(R.string.geoFence_status_2001);
		}
		else {
			resultStr=result;

		}	
		Log.i("SOSNumberAdd", "请求返回="+result+"  "+resultStr);
		return resultStr;
	}
	//返回隐身时间
	public String returnStealthTime(){
		return resolveData.returnStealthTime(result);
	}

}
