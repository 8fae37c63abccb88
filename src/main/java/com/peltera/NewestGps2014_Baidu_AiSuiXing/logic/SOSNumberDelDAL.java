/*
 * Asks the SOSNumberDel web method to delete SOS numbers from a device and turns the reply into
 * display text. sosNumberDel copies the device id and the four numbers into fields before calling
 * the private request method. That method reads those fields rather than its own parameters, so
 * the fields must be set first. The raw reply is kept in result for returnStateStr.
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
 * SOS号码删除接口
 *
 */
public class SOSNumberDelDAL {
    /**
     * Raw reply from the last deletion request; it stays unset until sosNumberDel runs.
     */
    private String result;
    private String resultStr;
    private int deviceIDInt;
    private String numberStr1;
    private String numberStr2;
    private String numberStr3;
    private String numberStr4;
    private Resources res;
	public void sosNumberDel(Context context, int deviceID, String number1, String number2,  String number3,  String number4) {
		deviceIDInt=deviceID;
		numberStr1=number1;
		numberStr2=number2;
		numberStr3=number3;
		numberStr4=number4;
		contextCon=context;
		result=SOSNumberDel(contextCon,deviceIDInt,numberStr1,numberStr2,numberStr3,numberStr4);
	}
	private Context contextCon;
	
	/**
	 * Sends five parameters, deviceID and Number1 through Number4, each taken from the fields,
	 * then returns the value named SOSNumberDelResult.
	 */
	private String SOSNumberDel(Context context, int deviceID, String number1,  String number2,  String number3,  String number4) {
		WebService ws=new WebService(context,"SOSNumberDel");
		List<WebServiceProperty> properties=new LinkedList<WebServiceProperty>();
		WebServiceProperty deviceIDProperty=new WebServiceProperty("deviceID", deviceIDInt);
		properties.add(deviceIDProperty);
		WebServiceProperty numberStr1Property=new WebServiceProperty("Number1", numberStr1);
		properties.add(numberStr1Property);
		WebServiceProperty numberStr2Property=new WebServiceProperty("Number2", numberStr2);
		properties.add(numberStr2Property);
		WebServiceProperty numberStr3Property=new WebServiceProperty("Number3", numberStr3);
		properties.add(numberStr3Property);
		WebServiceProperty numberStr4Property=new WebServiceProperty("Number4", numberStr4);
		properties.add(numberStr4Property);
		Log.i("SOSNumberDel", "请求参数：deviceID="+deviceIDInt+",Number11="+numberStr1+",Number22="+numberStr2+",Number33="+numberStr3+",Number44="+numberStr4);
		ws.SetProperty(properties);
		return ws.Get("SOSNumberDelResult");
	}
	/**
	 * Requires sosNumberDel to have run so that result holds the reply. Codes 1001, 1002 and 2001
	 * become localized strings, and any other reply is passed through unchanged.
	 */
	public String returnStateStr(Context context) {
		res= context.getResources();
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		Log.i("SOSNumberDel", "请求返回="+result+resultStr);
		return resultStr;
	}
}
