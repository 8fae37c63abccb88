/*
 * Fetches a user's class list from "GetClassListByUserID", with keys in0 and in1 and the reply
 * read from "out", and parses it into a status and a list of ClassListModel. It works like
 * ClassDAL without the SharedPreferences cache: getClassDAL only stores the inputs and performs
 * the request, and returnState only parses the reply. returnState and returnClassList each parse
 * the stored reply and must follow the request.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.ClassListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ClassNewDAL {
	private Context contextCon;
	private String resultStr;
	private int state;
	private String userId;
	private String Access_tokein;
	private ResolveData resolveData;
	private ArrayList<ClassListModel> classListModelList;
	private SharedPreferences globalvariablesp;
	
	//初始化并请求接口
	public void getClassDAL(Context context,String id,String access_tokein){
		this.contextCon=context;
		this.userId=id;
		this.Access_tokein=access_tokein;
		this.resolveData=new ResolveData();
		// The request runs synchronously inside this call, so it blocks the calling thread until
		// the service answers.
		this.resultStr=getClassDALLsit(contextCon,userId,Access_tokein);
	}
	
	//接口名："GetClassListByUserID"
	private String getClassDALLsit(Context context,String id,String access_tokein){
		WebService ws=new WebService(context, "GetClassListByUserID");
		List<WebServiceProperty> listProperty=new LinkedList<WebServiceProperty>();
		listProperty.add(new WebServiceProperty("in0", id));
		listProperty.add(new WebServiceProperty("in1", access_tokein));
		ws.SetProperty(listProperty);
		// Only the user ID is logged, not the access token.
		Log.v("GetClassListByUserID传入的数据", "id"+id);
		String result=ws.Get("out");
		Log.v("GetClassListByUserID返回的数据", "result:"+result);
		return result;
	}
	
	//接口返回结果-状态值state
	public int returnState(){
		int state;
		// The literal reply "Error" gives 100, and nothing is written anywhere as a side effect.
		if(resultStr.equals("Error")){
			state=100;
		}else{
		    state=resolveData.returnState(resultStr);
		}
		return state;
	}
	
	public ArrayList<ClassListModel> returnClassList(){
		// Each call parses resultStr again and overwrites classListModelList.
		classListModelList=resolveData.returnClassList(resultStr);
		return classListModelList;
	}
}
