/*
 * Asks the "KeJiaXunSttatus" web service for one device's status and keeps the raw reply in
 * result. getKeJiaXunSttatusDAL must run first, because it sets both result and resolveData. After
 * that, returnState and returnKeJiaXunSttatusModel each parse that same reply through ResolveData.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.KeJiaXunSttatusModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

/***
 * 按设备ID查询状态
 *
 *
 */
public class KeJiaXunSttatusDAL {
    private Context contextCon;
    private int DeviceID;
    private String result;
    private ResolveData resolveData;
    private KeJiaXunSttatusModel keJiaXunSttatusModel;

    public void getKeJiaXunSttatusDAL(Context context,int deviceID){
        contextCon = context;
        DeviceID = deviceID;
        resolveData = new ResolveData();
        result = KeJiaXunSttatusDAL(contextCon, DeviceID);
    }

    /**
     * Sends the device ID under the name "DeviceID" and logs the raw reply at verbose level before
     * returning it.
     */
    private String KeJiaXunSttatusDAL(Context context, int deviceID){
        WebService ws = new WebService(context, "KeJiaXunSttatus");
        List<WebServiceProperty> wsp = new LinkedList<WebServiceProperty>();
        wsp.add(new WebServiceProperty("DeviceID", deviceID));
        ws.SetProperty(wsp);
        String propertyName = "KeJiaXunSttatusResult";
        String result = ws.Get(propertyName);
        Log.v("KeJiaXunSttatus","result="+result);
        return result;
    }

    /**
     * An "Error" reply gives 100. Other replies go through ResolveData.returnStateInt, not the
     * returnState parser used by the login and group classes.
     */
    public int returnState(){
        int state = 0;
        if(result.equals("Error")){
            state = 100;
        }else{
            state = resolveData.returnStateInt(result);
        }
        return state;
    }

    /**
     * Parses the stored reply on every call, without checking for "Error" first.
     */
    public KeJiaXunSttatusModel returnKeJiaXunSttatusModel(){
        keJiaXunSttatusModel = resolveData.returnKeJiaXunSttatusModel(result);
        return keJiaXunSttatusModel;
    }
}
