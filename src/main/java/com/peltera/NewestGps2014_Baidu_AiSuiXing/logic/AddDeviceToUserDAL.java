/*
 * Sends a user ID and a device serial number to the "AddDeviceToUser" web service and exposes the
 * reply as an integer status. getAddDeviceToUserData performs the request immediately and stores
 * the reply. returnState must be called afterwards, because it reads that stored string.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

//将设备绑定到用户账号
public class AddDeviceToUserDAL {
    private Context contextCon;
    private String result;
    private ResolveData resolveData;
	
	public void getAddDeviceToUserData(Context context,int userid,String IMEI){
		this.contextCon=context;
		this.resolveData=new ResolveData();
		this.result=AddDeviceToUser(contextCon,userid,IMEI);
	}
	
	//把设备绑定到用户账号
	private String AddDeviceToUser(Context context,int userid,String IMEI){
		WebService ws=new WebService(context, "AddDeviceToUser");
		List<WebServiceProperty> listProperty=new LinkedList<WebServiceProperty>();
		// Keys are sent verbatim as wire names; this operation uses "userID" and "SerialNumber",
		// not the "UserID" and "SN" keys used by AddDevices.
		listProperty.add(new WebServiceProperty("userID", userid));
		listProperty.add(new WebServiceProperty("SerialNumber", IMEI));
		ws.SetProperty(listProperty);
		return ws.Get("AddDeviceToUserResult");
	}

    public int returnState(){
		int state;
		// The literal reply "Error" maps to 100, and anything else is parsed by ResolveData.
		if(result.equals("Error")){
			state=100;
		}else{
		    state=resolveData.returnState(result);
		}
		
		return state;
	}
	
}
