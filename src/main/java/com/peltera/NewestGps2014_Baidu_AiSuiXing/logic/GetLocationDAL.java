/*
 * Fetches the latest tracking record of one device from the GetTracking web method and keeps the
 * raw reply in resultStr. getDeviceLocData must be called first, because it sets up the parser and
 * makes the request. returnState then checks the reply, and returnTrackingModel parses the same
 * text into a TrackingModel.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.TrackingModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetLocationDAL {
	private String TimeZone;
	private String MapType;
	private ResolveData resolveData;
	private String resultStr;
	private int DeviceId;
	private Context contextCon;
	private int state;
	private TrackingModel trackingMod;
	
	//获取得设备数据
	public void getDeviceLocData(Context context,int DeviceId,String TimeZone,String MapType){
		this.DeviceId=DeviceId;
		this.TimeZone=TimeZone;
		this.MapType=MapType;
		contextCon=context;
		resolveData=new ResolveData();
		// The fields are passed rather than the parameters. They hold the same values, because the
		// assignments above copy the parameters into them.
		resultStr=getDeviceLoc(contextCon,this.DeviceId,this.TimeZone,this.MapType);
	}
	//初始化GetTracking的ws方法
	private String getDeviceLoc(Context context, int DeviceId,String TimeZone, String MapType) {
		//初始化WebService
		WebService ws=new WebService(context,"GetTracking");
		
		List<WebServiceProperty> webServiceProperties = new LinkedList<WebServiceProperty>();
		
		// 添加参数
		webServiceProperties.add(new WebServiceProperty("DeviceID", DeviceId));
		webServiceProperties.add(new WebServiceProperty("TimeZone", TimeZone));
		webServiceProperties.add(new WebServiceProperty("MapType", MapType));
		
		ws.SetProperty(webServiceProperties);
		
		Log.i("GetTracking","DeviceID="+DeviceId);
		String result=ws.Get("GetTrackingResult");	
		Log.i("GetTracking","GetTrackingResult="+result);
		return result;
	}
	//返回state
	   public int returnState(){
			// A null reply is not screened, because equals is called on resultStr directly. The
			// literal "Error" gives 100, and any other text is parsed for its state.
			if(resultStr.equals("Error")){
				state=100;
			}else{
				state=resolveData.returnState(resultStr);
			}
			
			return state;
	    }
	   public TrackingModel returnTrackingModel(){
		   trackingMod=null;
		   // Parses the stored reply on each call. An "Error" reply is not filtered before
		   // parsing.
		   trackingMod=resolveData.returnTracking(resultStr);
		   return trackingMod;
	   }
}
