/*
 * Requests one page of warning records from the GetWarnList web method and keeps the raw reply in
 * resultStr. getWarmListData stores its arguments, creates the parser and performs the request.
 * returnState and returnWarmList read that reply afterwards, so they only make sense after
 * getWarmListData. Each parameter also goes to the log as it is added.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WarmListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetWarmListDAL {
	private ResolveData resolveData;
	private String resultStr;
	private int IDInt;
	private int typeIDInt;
	private int pageNoInt;
	private int pageCountInt;
	private String timeZoneStr;
	private Context contextCon;
	private int state;
	private ArrayList<WarmListModel> warmList;
	
	//获取得设备数据
	public void getWarmListData(Context context,int id,int pageNo,int pageCount,int typeID,String timeZone){
		// Argument order matters: pageNo and pageCount come before typeID. For example,
		// getWarmListData(ctx, 5, 1, 20, 3, "8") sends ID=5, PageNo=1, PageCount=20, TypeID=3 and
		// TimeZones="8".
		IDInt=id;
		pageNoInt=pageNo;
		pageCountInt=pageCount;
		typeIDInt=typeID;
		timeZoneStr=timeZone;
		contextCon=context;
		resolveData=new ResolveData();
		resultStr=getWarmList(contextCon,IDInt,pageNoInt,pageCountInt,typeIDInt,timeZoneStr);
	}
	//获取警告列表
		private String getWarmList(Context context, int ID, int pageNo,
				int pageCount, int typeID, String timeZone) {

			WebService ws = new WebService(context, "GetWarnList");
			// 初始化参数数组
			List<WebServiceProperty> webServiceProperties = new LinkedList<WebServiceProperty>();
			// 添加参数
			webServiceProperties.add(new WebServiceProperty("ID", ID));
			Log.i("GetWarnList", ID+"");
			// These property names differ from GetFaultList, which uses PageIndex and PageSize.
			webServiceProperties.add(new WebServiceProperty("PageNo", pageNo));
			Log.i("GetWarnList", pageNo+"");
			webServiceProperties.add(new WebServiceProperty("PageCount", pageCount));
			Log.i("GetWarnList", pageCount+"");
			webServiceProperties.add(new WebServiceProperty("TypeID", typeID));
			Log.i("GetWarnList", typeID+"");
			webServiceProperties.add(new WebServiceProperty("TimeZones", timeZone));
			Log.i("GetWarnList", timeZone+"");
			
			ws.SetProperty(webServiceProperties);
			//开始发起请求
			return ws.Get("GetWarnListResult");
		}

	    public int returnState(){
	    	// Requires a non-null reply, since equals is called on resultStr directly. "Error"
	    	// gives state 100; otherwise the parser supplies the state.
	    	if(resultStr.equals("Error")){
	    		state=100;
	    	}else{
	    		state=resolveData.returnState(resultStr);	 
	    	}
	    	
	    	return state;
	    }
	    
	    //返回警告list 
	    public ArrayList<WarmListModel> returnWarmList(){
	    	
	    	// Parses resultStr on every call and overwrites warmList. "Error" is not filtered
	    	// first.
	    	warmList=resolveData.returnWarmList(resultStr);
	    	
	    	return warmList;
	    	
	    }
}
