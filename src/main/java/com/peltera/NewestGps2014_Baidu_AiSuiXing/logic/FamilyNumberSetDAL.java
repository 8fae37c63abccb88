/*
 * Sends two family numbers for one device to the FamilyNumberSet web service and turns the reply
 * into display text. familyNumberSet stores the device ID and both numbers in fields, then sends
 * them. The reply is kept in result, which returnStateStr later maps. returnStateStr depends on
 * familyNumberSet having run first on the same instance.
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

public class FamilyNumberSetDAL {
	/**
	 * numberStr1 and numberStr2 carry the last numbers sent. The log line in FamilyNumberSet reads
	 * them from these fields, and they hold the same values as its parameters because they are set
	 * just before the call.
	 */
	private String result,resultStr,numberStr1,numberStr2,numberStr3,numberStr4;
	private Context contextCon;
	private int deviceIDInt;
	private Resources res;
	public void familyNumberSet(Context context, int deviceID, String numberStr1, String numberStr2){
		deviceIDInt = deviceID;
		this.numberStr1 = numberStr1;
		this.numberStr2 = numberStr2;
		contextCon = context;
		result = FamilyNumberSet(contextCon, deviceIDInt, this.numberStr1, this.numberStr2);
	}
	private String FamilyNumberSet(Context context, int deviceID, String numberStr1, String numberStr2) {
		WebService ws = new WebService(context, "FamilyNumberSet");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceID));
		// The numbers go out under the names Number1 and Number2, in that order, after the device
		// ID.
		list.add(new WebServiceProperty("Number1", numberStr1));
		list.add(new WebServiceProperty("Number2", numberStr2));
		Log.i("FamilyNumberSet", "请求参数：deviceID="+deviceIDInt+",Number1="+this.numberStr1+",Number2="+this.numberStr2);
		ws.SetProperty(list);
		return ws.Get("FamilyNumberSetResult");
	}
	
	public String returnStateStr(Context context){
		res=context.getResources();
		if(result.equals("1001")){
			resultStr = res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002")){
			resultStr = res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else{
			resultStr = result;
		}
		Log.i("FamilyNumberSet", "请求返回="+result+resultStr);
		return resultStr;
	}

}
