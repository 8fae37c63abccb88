package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Polls the reply to a sent command. commandID holds a string that is sent as CommandID.
 */
public class GetResponseDAL {
	private Context contextCon;
	private String commandID;
	private Resources res;
	private String result;
	private String resultStr;

	public void getResponse(Context _context,String commandID){

		this.commandID=commandID;
		contextCon=_context;

		result=GetResponse(contextCon,this.commandID);
	}

	//初始化GetResponse的ws方法
	private String GetResponse(Context context, String commandID) {
		//初始化WebService

		WebService ws=new WebService(context,"GetResponse");
		List<WebServiceProperty> webServiceProperties=new LinkedList<WebServiceProperty>();
		// Sends the field set by getResponse, not the commandID parameter, so the two match only
		// when the call comes through getResponse.
		webServiceProperties.add(new WebServiceProperty("CommandID", this.commandID));
		Log.v("GetResponse", "请求参数：CommandID="+this.commandID);
		ws.SetProperty(webServiceProperties);
		return ws.Get("GetResponseResult");

	}

	public String returnStateStr(Context _context){
		Log.v("GetResponse", "请求返回="+result);
		// The reply "anyType{}" becomes an empty string, and any other reply is returned
		// unchanged. getResponse must run first.
		if(result.trim().equals("anyType{}")){
			resultStr="";
		}else{
			resultStr=result;

		}	
		return resultStr;
	}



}
