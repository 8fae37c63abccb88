/*
 * Sends a device's class-day schedule to the "ClassDaySet" service as a device ID, an integer
 * ClassStatus and twenty-four string slots, Param1 to Param24, then turns the reply into display
 * text. classDaySet performs the request synchronously and stores the raw reply in result.
 * returnStateStr(Context) must follow: it maps three known reply codes to localized strings from
 * the app's resources and passes any other reply through unchanged. ResolveData is not used here.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.LinkedList;
import java.util.List;

//WebService接口：ClassDaySet
public class ClassDaySetDAL {
    private Context contextCon;
    private int deviceIDInt;
	private String result;
	/**
	 * res and resultStr are filled only by returnStateStr, and resultStr holds the last text it
	 * returned.
	 */
	private Resources res;
	private String resultStr;
	
    //初始化并请求接口
	public void classDaySet(Context context,int deviceId, int ClassStatus, String Param1, String Param2,
			String Param3, String Param4, String Param5, String Param6,
			String Param7, String Param8, String Param9, String Param10,
			String Param11, String Param12, String Param13, String Param14,
			String Param15, String Param16, String Param17, String Param18,
			String Param19, String Param20, String Param21, String Param22,
			String Param23, String Param24){
		this.contextCon=context;
		// Arguments are forwarded in the same positional order, so reordering them here or in
		// ClassDaySet would shift values into the wrong ParamN slot without any compile error,
		// because every slot is a String.
		this.result=ClassDaySet(contextCon,deviceId, ClassStatus,
				Param1, Param2, Param3, Param4, Param5, Param6, Param7, Param8,
				Param9, Param10, Param11, Param12, Param13, Param14, Param15,
				Param16, Param17, Param18, Param19, Param20, Param21, Param22,
				Param23, Param24);
	}
    
    //接口ClassDaySet
	private String ClassDaySet(Context context,int deviceId, int ClassStatus, String Param1, String Param2,
			String Param3, String Param4, String Param5, String Param6,
			String Param7, String Param8, String Param9, String Param10,
			String Param11, String Param12, String Param13, String Param14,
			String Param15, String Param16, String Param17, String Param18,
			String Param19, String Param20, String Param21, String Param22,
			String Param23, String Param24){
		// The operation name selects the remote method, and its reply is later read under
		// "ClassDaySetResult".
		WebService ws=new WebService(context, "ClassDaySet");
		List<WebServiceProperty> listProperty=new LinkedList<WebServiceProperty>();
		// The key "deviceID" begins with a lowercase d, and keys are sent exactly as written.
		listProperty.add(new WebServiceProperty("deviceID", deviceId));
		listProperty.add(new WebServiceProperty("ClassStatus", ClassStatus));
		// Each ParamN value goes out under the key "ParamN" in ascending order; the format of each
		// value is set by the caller and the server, not checked here.
		listProperty.add(new WebServiceProperty("Param1", Param1));
		listProperty.add(new WebServiceProperty("Param2", Param2));
		listProperty.add(new WebServiceProperty("Param3", Param3));
		listProperty.add(new WebServiceProperty("Param4", Param4));
		listProperty.add(new WebServiceProperty("Param5", Param5));
		listProperty.add(new WebServiceProperty("Param6", Param6));
		listProperty.add(new WebServiceProperty("Param7", Param7));
		listProperty.add(new WebServiceProperty("Param8", Param8));
		listProperty.add(new WebServiceProperty("Param9", Param9));
		listProperty.add(new WebServiceProperty("Param10", Param10));
		listProperty.add(new WebServiceProperty("Param11", Param11));
		listProperty.add(new WebServiceProperty("Param12", Param12));
		listProperty.add(new WebServiceProperty("Param13", Param13));
		listProperty.add(new WebServiceProperty("Param14", Param14));
		listProperty.add(new WebServiceProperty("Param15", Param15));
		listProperty.add(new WebServiceProperty("Param16", Param16));
		listProperty.add(new WebServiceProperty("Param17", Param17));
		listProperty.add(new WebServiceProperty("Param18", Param18));
		listProperty.add(new WebServiceProperty("Param19", Param19));
		listProperty.add(new WebServiceProperty("Param20", Param20));
		listProperty.add(new WebServiceProperty("Param21", Param21));
		listProperty.add(new WebServiceProperty("Param22", Param22));
		listProperty.add(new WebServiceProperty("Param23", Param23));
		listProperty.add(new WebServiceProperty("Param24", Param24));
		// Every request parameter is logged at info level before the call, which makes it possible
		// to compare a request with its reply.
		Log.i("ClassDaySet", "请求参数：deviceIDInt="+deviceId+",ClassStatus="+ClassStatus+",Param1="
				+Param1+",Param2="+Param2+",Param3="+Param3+",Param4="+Param4+",Param5="+Param5
				+",Param6="+Param6+",Param7="+Param7+",Param8="+Param8+",Param9="+Param9
				+",Param10="+Param10+",Param11="+Param11+",Param12="+Param12+",Param13="
				+Param13+",Param14="+Param14+",Param15="+Param15+",Param16="+Param16+",Param17="
				+Param17+",Param18="+Param18+",Param19="+Param19+",Param20="+Param20+",Param21="
				+Param21+",Param22="+Param22+",Param23="+Param23+",Param1="+Param24);
		
		// SetProperty must come before Get, or the request would go out without the parameter
		// list.
		ws.SetProperty(listProperty);
		return ws.Get("ClassDaySetResult");
	}
	
	//接口返回状态值,根据返回的不同状态码返回不同的字符
	@SuppressWarnings("deprecation")
	public String returnStateStr(Context context){
		// Resources are taken from the passed Context, so the returned text follows that context's
		// configuration, such as its locale.
		res=context.getResources();
		// Example: a reply of "1002" returns the text of R.string.geoFence_status_1002, while a
		// reply of "Error" matches none of the three codes and is returned as it stands.
		if(result.equals("1001")){
			resultStr=res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002")){
			resultStr=res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001")){
			resultStr=res.getString(R.string.geoFence_status_2001);
		}else{
			// Any reply outside the three known codes is returned verbatim as the display text.
			resultStr=result;
		}
		Log.i("ClassDaySet", "请求返回="+result+","+resultStr);
		return resultStr;
	}

	
}
