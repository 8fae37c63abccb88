/*
 * Changes a device password through the "ChangeDevicePassword" service by sending an identifier
 * with the old and new passwords, then reduces the reply to an integer status.
 * getChangeDevicePasswordData performs the call at once and stores the reply in result.
 * returnState reads that reply, so it must come after the request.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

//WebService接口：ChangeDevicePassword
public class ChangeDevicePasswordDAL {
    private Context contextCon;
    private String result;
    private int state;
    private ResolveData resolveData;
    private int userid;
    private String oldpassword;
    private String newpassword;
	
    //初始化并请求接口
    public void getChangeDevicePasswordData(Context context,int userid,String oldpassword,String newpassword){
    	this.userid=userid;
    	this.oldpassword=oldpassword;
    	this.newpassword=newpassword;
    	this.contextCon=context;
    	this.resolveData=new ResolveData();
    	this.result=ChangeDevicePassword(contextCon,userid,oldpassword,newpassword);
    }
    
    //修改设备密码
 	private String ChangeDevicePassword(Context context,int userid,String oldpassword,String newpassword){
 		WebService ws=new WebService(context, "ChangeDevicePassword");
 		List<WebServiceProperty> listProperty=new LinkedList<WebServiceProperty>();
 		// The int argument named userid is what goes out under the key "DeviceID".
 		listProperty.add(new WebServiceProperty("DeviceID", userid));
 		listProperty.add(new WebServiceProperty("OldPass", oldpassword));
 		listProperty.add(new WebServiceProperty("NewPass", newpassword));
 		ws.SetProperty(listProperty);
 		// The reply is read from "ChangeDevicePasswordResult" once the three properties have been
 		// set.
 		return ws.Get("ChangeDevicePasswordResult");
 	}

    public int returnState(){
		int state;
		// The local state shadows the field of the same name, so only the returned value carries
		// the result; "Error" gives 100.
		if(result.equals("Error")){
			state=100;
		}else{
		    state=resolveData.returnState(result);
		}
		
		return state;
	}
	
}
