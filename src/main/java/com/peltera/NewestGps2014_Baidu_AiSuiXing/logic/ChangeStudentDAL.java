/*
 * Changes a password through a "ChangePassword" operation that takes positional keys in0 to in3,
 * including an access token, and answers under "out"; the operation name matches
 * ChangePasswordDAL, but the IDs here are strings and the keys differ. getChangeStudent performs
 * the request and keeps the reply. returnState gives that reply as a number and returnStateStr
 * gives it as text, each parsing the same stored string.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

//接口名：ChangePassword
public class ChangeStudentDAL {
	private Context contextCon;
	private String UserID;
	private String OldPass;
	private String NewPass;
	private String Access_token;
	private String result;
	private ResolveData resolveData;
	//初始化并请求接口
	public void getChangeStudent(Context context,String userid,String oldpass,String newpass,String access_token){
		this.contextCon=context;
		this.UserID=userid;
		this.OldPass=oldpass;
		this.NewPass=newpass;
		this.Access_token=access_token;
		this.resolveData=new ResolveData();
		this.result=ChangeStudentPassword(contextCon,UserID,OldPass,NewPass,Access_token);
	}
	//接口名：ChangePassword
	private String ChangeStudentPassword(Context context,String userid,String oldpass,String newpass,String access_token){
		WebService ws=new WebService(context, "ChangePassword");
		List<WebServiceProperty> listProperty=new LinkedList<WebServiceProperty>();
		// The order is significant: in0 is the user, in1 the old password, in2 the new password
		// and in3 the access token.
		listProperty.add(new WebServiceProperty("in0", userid));
		listProperty.add(new WebServiceProperty("in1", oldpass));
		listProperty.add(new WebServiceProperty("in2", newpass));
		listProperty.add(new WebServiceProperty("in3", access_token));
		ws.SetProperty(listProperty);
		// Only the user ID is logged; the passwords and the token stay out of the log.
		Log.v("ChangePassword传入的参数","userid="+userid);
		String result=ws.Get("out");
		Log.v("ChangePassword返回的参数", "result="+result);
		return result;
	}
	//返回的状态值state
	public int returnState(){
		int state;
		// The literal reply "Error" maps to 100 before any parsing.
		if(result.equals("Error")){
			state=100;
		}else{
		    state=resolveData.returnState(result);
		}
		return state;
	}
	//返回的string值
	public String returnStateStr(){
		// Unlike returnState, this has no special case for "Error"; the raw reply goes straight to
		// ResolveData.returnStateStr.
		return resolveData.returnStateStr(result);
	}
}
