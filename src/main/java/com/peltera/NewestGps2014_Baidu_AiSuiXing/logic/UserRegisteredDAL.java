/*
 * Registers a user for a device through the JoinBySN web service, sending the serial, user name,
 * password and email, and keeps the raw reply. getUserRegisteredData must run first, since it
 * creates the ResolveData parser and fills result. returnState then reads the status, mapping the
 * literal Error reply to 100.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 用户注册login
 */
public class UserRegisteredDAL {
	private ResolveData resolveData;
	private String result;
	private int state;

	/**
	 * 用户注册
	 */
	public void getUserRegisteredData(Context context, String DeviceIMEI,
			String UserName, String Password, String Email) {

		resolveData = new ResolveData();
		result = UserRegistered(context, DeviceIMEI, UserName, Password, Email);
	}

	private String UserRegistered(Context context, String DeviceIMEI,
			String UserName, String Password, String Email) {
		WebService ws = new WebService(context, "JoinBySN");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("SN", DeviceIMEI));
		properties.add(new WebServiceProperty("UserName", UserName));
		properties.add(new WebServiceProperty("Password", Password));
		properties.add(new WebServiceProperty("Email", Email));
		ws.SetProperty(properties);
		
		// Only the serial and user name are logged; the password and email stay out of the log.
		Log.i("JoinBySN请求的参数","请求参数:DeviceIMEI="+DeviceIMEI+",UserName="+UserName);
		String result = ws.Get("JoinBySNResult");
		Log.i("JoinBySN返回的参数","请求返回="+result);
		return result;
	}

	/**
	 * 返回state的值
	 */
	public int returnState() {
		int state;
		// Error is caught here so the parser is not handed that reply.
		if (result.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(result);
		}
		return state;
	}
}
