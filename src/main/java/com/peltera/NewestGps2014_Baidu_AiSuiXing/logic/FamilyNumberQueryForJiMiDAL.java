/*
 * Sends one device ID to the FamilyNumberQueryForJiMi web service and turns the reply into display
 * text. familyNumberQueryForJiMi makes the call and stores the raw reply. returnStateStr depends
 * on that stored reply and must run after it. Replies equal to 1001, 1002 or 2001 become the
 * matching string resources, and anything else is returned as received.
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

public class FamilyNumberQueryForJiMiDAL {
	/**
	 * Both fields are overwritten on each call, so one instance holds only the latest query's
	 * outcome.
	 */
	private String result,resultStr;
	private Context contextCon;
	private int deviceIDInt;
	private Resources res;
	public void familyNumberQueryForJiMi(Context context, int deviceID){
		deviceIDInt = deviceID;
		contextCon = context;
		result = FamilyNumberQueryForJiMi(contextCon, deviceIDInt);
	}
	private String FamilyNumberQueryForJiMi(Context context, int deviceID) {
		WebService ws = new WebService(context, "FamilyNumberQueryForJiMi");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		Log.i("FamilyNumberQueryForJiMi", "请求参数：deviceIDInt="+deviceIDInt);
		ws.SetProperty(list);
		// Get returns the value found under FamilyNumberQueryForJiMiResult; it is kept as a string
		// and not parsed here.
		return ws.Get("FamilyNumberQueryForJiMiResult");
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
		Log.i("FamilyNumberQueryForJiMi", "请求返回="+result+","+resultStr);
		return resultStr;
	}

}
