/*
 * Binds a device to a user through the "AddDevices" web service call and turns the reply into an
 * integer status. getAddDevice must run first: it stores the inputs, creates the ResolveData
 * parser and performs the request synchronously, keeping the raw reply in result. returnState then
 * reads that stored reply, so calling it earlier would dereference a null string.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

//Webservice接口"AddDevices"
public class AddDeviceDAL {
    private Context contextCon;
    private String Imei;
    private String Password;
    /**
     * Raw reply text from WebService.Get; returnState treats the literal "Error" as its own case.
     */
    private String result;
    private ResolveData resolveData;
    private int UserId;
	
    //初始化并请求接口
    public void getAddDevice(Context context,String imei,String password,int userid){
    	this.contextCon=context;
    	this.Imei=imei;
    	this.Password=password;
    	this.UserId=userid;
    	this.resolveData=new ResolveData();
    	this.result=AddDevice(contextCon, Imei, Password, UserId);
    }
    
	//绑定设备
 	private String AddDevice(Context context,String imei,String password,int userid){
 		// A new WebService is built for each request with the operation name, and SetProperty must
 		// precede Get so the three parameters go out with the call.
 		WebService ws=new WebService(context, "AddDevices");
 		List<WebServiceProperty> listProperty=new LinkedList<WebServiceProperty>();
 		listProperty.add(new WebServiceProperty("SN", imei));
 		listProperty.add(new WebServiceProperty("DevicePassword", password));
 		listProperty.add(new WebServiceProperty("UserID", userid));
 		ws.SetProperty(listProperty);
 		return ws.Get("AddDevicesResult");
 	}
 	
 	public int returnState(){
		int state;
		// Example: a reply of "Error" yields 100 without parsing, and any other reply is handed to
		// ResolveData.returnState.
		if(result.equals("Error")){
			state=100;
		}else{
			state=resolveData.returnState(result);
		}
		return state;
	}
}
