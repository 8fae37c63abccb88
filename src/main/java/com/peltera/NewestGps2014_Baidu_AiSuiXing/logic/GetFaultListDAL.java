/*
 * Requests one page of a device's fault records from the GetFaultList web method and keeps the raw
 * reply in resultStr. getFaultListData must be called first, since it creates the parser and
 * performs the request. returnState and returnFaultList both parse that same stored reply
 * afterwards.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.FaultModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetFaultListDAL {
	private ResolveData resolveData;
	private String resultStr;
	private int IDInt;
	private int pageNoInt;
	private int pageCountInt;
	private String timeZoneStr;
	private Context contextCon;
	private int state;
	private ArrayList<FaultModel> faultList;
	
	//获取得设备数据
	public void getFaultListData(Context context,int id,int pageNo,int pageCount,String timeZone){
		// These fields only record the last request's arguments; nothing after the request reads
		// them again.
		IDInt=id;
		pageNoInt=pageNo;
		pageCountInt=pageCount;
		timeZoneStr=timeZone;
		contextCon=context;
		resolveData=new ResolveData();
		resultStr=getFaultList(contextCon,IDInt,pageNoInt,pageCountInt,timeZoneStr);
	}
	//获取故障列表
		private String getFaultList(Context context, int ID, int pageNo,
				int pageCount, String timeZone) {

			WebService ws = new WebService(context, "GetFaultList");
			// 初始化参数数组
			List<WebServiceProperty> webServiceProperties = new LinkedList<WebServiceProperty>();
			// 添加参数
			webServiceProperties.add(new WebServiceProperty("DeviceID", ID));
			// Paging is left to the server. For example, pageNo 2 and pageCount 10 go out
			// unchanged as PageIndex=2 and PageSize=10, and TimeZones carries the time zone string
			// exactly as given.
			webServiceProperties.add(new WebServiceProperty("PageIndex", pageNo));
			webServiceProperties.add(new WebServiceProperty("PageSize", pageCount));
			webServiceProperties.add(new WebServiceProperty("TimeZones", timeZone));
			
			ws.SetProperty(webServiceProperties);
			//开始发起请求
			return ws.Get("GetFaultListResult");
		}

	    public int returnState(){
	    	// Requires a non-null reply, because equals is called on resultStr directly. Only the
	    	// literal "Error" maps to state 100; anything else gets its state from the parser.
	    	if(resultStr.equals("Error")){
	    		state=100;
	    	}else{
	    		state=resolveData.returnState(resultStr);	 
	    	}
	    	
	    	return state;
	    }
	    
	    //返回FaultList 
	    public ArrayList<FaultModel> returnFaultList(){
	    	
	    	// Re-parses resultStr on every call and replaces faultList. An "Error" reply is not
	    	// filtered here.
	    	faultList=resolveData.returnFaultList(resultStr);
	    	
	    	return faultList;
	    	
	    }
}
