/*
 * Changes a user's account password through the "ChangePassword" operation, keyed UserID, OldPass
 * and NewPass, and converts the reply into an integer status. getChangePasswordData performs the
 * request synchronously and stores the reply in result for returnState to parse later.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

//webservice接口：ChangePassword
public class ChangePasswordDAL {
	private Context contextCon;
	private String result;
	private int state;
	private ResolveData resolveData;
	private int userid;
	private String oldpassword;
	private String newpassword;
	
	//初始化并请求接口
	public void getChangePasswordData(Context context,int userid,String oldpassword,String newpassword){
		this.userid=userid;
		this.oldpassword=oldpassword;
		this.newpassword=newpassword;
		this.contextCon=context;
		this.resolveData=new ResolveData();
		this.result=ChangePassword(contextCon,userid,oldpassword,newpassword);
	}
	
	
	//接口名String ChangePassword(int UserID,String OldPass,String NewPass);
	private String ChangePassword(Context context,int userid,String oldpassword,String newpassword){
		WebService ws=new WebService(context, "ChangePassword");
		List<WebServiceProperty> listProperty=new LinkedList<WebServiceProperty>();
		listProperty.add(new WebServiceProperty("UserID", userid));
		listProperty.add(new WebServiceProperty("OldPass", oldpassword));
		listProperty.add(new WebServiceProperty("NewPass", newpassword));
		ws.SetProperty(listProperty);
		// Only the user ID is logged, so neither password reaches the log.
		Log.v("ChangePassword传入的数据", "UserID="+userid);
		String result=ws.Get("ChangePasswordResult");
		// The raw reply is logged before it is returned, so the log shows exactly the text that
		// returnState will parse.
		Log.v("ChangePassword返回的数据", "result="+result);
		return result;
		
	}
	
	//修改密码返回state
	public int returnState(){
		int state;
		// Example: a reply of "Error" returns 100, and any other reply is passed to
		// ResolveData.returnState.
		if(result.equals("Error")){
			state=100;
		}else{
		    state=resolveData.returnState(result);
		}
		
		return state;
				
	}
	
}
