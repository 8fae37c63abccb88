/*
 * Asks the FamilyNumberQuery web service about one device and turns the reply into display text.
 * familyNumberQuery builds the request, sends it and keeps the raw reply in result. returnStateStr
 * has to be called after it, because it reads that field, maps three known reply codes to string
 * resources and passes any other reply through as it came.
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

public class FamilyNumberQueryDAL {
	/**
	 * result is the raw reply from the last query; resultStr is the text last derived from it.
	 */
	private String result,resultStr;
	private Context contextCon;
	private int deviceIDInt;
	private Resources res;
	public void familyNumberQuery(Context context, int deviceID){
		deviceIDInt = deviceID;
		contextCon = context;
		result = FamilyNumberQuery(contextCon, deviceIDInt);
	}
	private String FamilyNumberQuery(Context context, int deviceID) {
		WebService ws = new WebService(context, "FamilyNumberQuery");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		Log.i("FamilyNumberQuery", "请求参数：deviceIDInt="+deviceIDInt);
		ws.SetProperty(list);
		// The reply is read under FamilyNumberQueryResult, which is the service name with Result
		// appended.
		return ws.Get("FamilyNumberQueryResult");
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
		Log.i("FamilyNumberQuery", "请求返回="+result+","+resultStr);
		return resultStr;
	}

}
