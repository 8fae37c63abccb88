/*
 * Calls the GetLBSGPSOpenToTW web service for a device, identified by its serial number, with a
 * command type, then hands the reply to ResolveData for reading. getGPSLBSBtnDAL must run first,
 * because it creates resolveData and stores the raw reply in result. Both returnState and
 * returnGPSLBSBtn pass that stored reply to ResolveData.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GPSLBSBtnDAL {
	private String result,resultStr,deviceImei,CmdType;
	private Context contextCon;
	private Resources res;
	private ResolveData resolveData;
	public void getGPSLBSBtnDAL(Context context, String deviceimei, String cmdType){
		contextCon = context;
		deviceImei = deviceimei;
		CmdType = cmdType;
		resolveData = new ResolveData();
		result = getGPSLBSBtn(contextCon, deviceImei, CmdType);
	}
	private String getGPSLBSBtn(Context context, String deviceimei,
			String cmdType) {
		WebService ws = new WebService(context, "GetLBSGPSOpenToTW");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("Serialnumber", deviceimei));
		list.add(new WebServiceProperty("CmdType", cmdType));
		Log.v("GetLBSGPSOpenToTW请求参数", "Serialnumber=" + deviceimei
				+ ",CmdType=" + cmdType);
		ws.SetProperty(list);
		// The local result shadows the field; the reply is stored on the instance only by the
		// caller's assignment.
		String result = ws.Get("GetLBSGPSOpenToTWResult");
		Log.v("GetLBSGPSOpenToTW返回的数据", "result=" + result);
		return result;
	}
	
	public int returnState() {
		return resolveData.returnStateInt(result);
	}
	public String returnGPSLBSBtn(){
		// resultStr is recomputed from the stored reply on every call.
		resultStr = resolveData.returnGPSLBSBtn(result);
		return resultStr;
	}
}
