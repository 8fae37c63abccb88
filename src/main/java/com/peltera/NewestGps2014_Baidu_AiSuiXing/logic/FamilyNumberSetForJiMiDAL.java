/*
 * Sends a command with a type and a value for a device to the SendCommandToTW web service and
 * reads the reply in two ways. familyNumberSetForJiMi makes the call and stores the raw reply in
 * result. Afterwards returnState reads it as a numeric state and returnStateStr reads it as
 * display text. Both readers require familyNumberSetForJiMi to have run first on the same
 * instance.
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

public class FamilyNumberSetForJiMiDAL {
	private String result,resultStr,numberStr1,numberStr2,numberStr3,numberStr4;
	private Context contextCon;
	private int deviceIDInt;
	private Resources res;
	private ResolveData resolveData;
	public void familyNumberSetForJiMi(Context context,String Serialnumber, int DeviceID,String Type, String Value){
		contextCon = context;
		resolveData = new ResolveData();
		// Type and Value reach the service as CmdType and CmdValue, and the reply becomes the
		// instance's result.
		result = FamilyNumberSetForJiMi(contextCon, Serialnumber, DeviceID, Type, Value);
	}
	private String FamilyNumberSetForJiMi(Context context,String Serialnumber, int DeviceID,String CmdType, String CmdValue) {
		WebService ws = new WebService(context, "SendCommandToTW");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("Serialnumber", Serialnumber));
		list.add(new WebServiceProperty("DeviceID", DeviceID));
		list.add(new WebServiceProperty("CmdType", CmdType));
		list.add(new WebServiceProperty("CmdValue", CmdValue));
		Log.v("QinNumberAdd请求参数",
				"Serialnumber=" + Serialnumber + ",DeviceID=" + DeviceID
				+ ",CmdType=" + CmdType + ",CmdValue=" + CmdValue);
		ws.SetProperty(list);
		// This local result shadows the field; the field is set only by the assignment in
		// familyNumberSetForJiMi.
		String result = ws.Get("SendCommandToTWResult");
		Log.v("QinNumberAdd返回的数据", "result=" + result);
		return result;
	}
	
	public int returnState() {
		// The replies "1", "2", "3" and "-1" give the same integer. Any other reply keeps the
		// default, so "7" and "1001" both give -1.
		int state = -1;
		if (result.equals("1"))
			state = 1;
		else if (result.equals("2"))
			state = 2;
		else if (result.equals("3"))
			state = 3;
		else if (result.equals("-1"))
			state = -1;
		Log.v("返回的state值", "state:" + state);
		return state;
	}
	public String returnStateStr(Context context){
		res=context.getResources();
		// Codes 1001, 1002 and 2001 become string resources. Any other reply, including "1", is
		// returned as text unchanged.
		if(result.equals("1001")){
			resultStr = res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002")){
			resultStr = res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else{
			resultStr = result;
		}
		Log.i("FamilyNumberSetForJiMi", "请求返回="+result+"  "+resultStr);
		return resultStr;
	}

}
