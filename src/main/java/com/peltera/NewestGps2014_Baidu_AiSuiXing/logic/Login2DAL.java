/*
 * Logs in through the "Login2" web service with name, password, login type and a fixed ParamList.
 * getLoginData stores the single reply in result. The state, login type, user model and device
 * model are all parsed from that one reply by ResolveData, so getLoginData must run before any of
 * the return methods.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceInfoModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.UserInfoModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

/*****
 * 登入方法（Login2接口），比原来的Login多传ParamList参数
 *
 *
 *
 */
public class Login2DAL {
    private Context contextCon;
    /**
     * Holds only the last value from returnLoginType; returnState uses its own local variable.
     */
    private int state;
    private String accountStr;
    private String passwordStr;
    private int loginTypeInt;
    private String result;
    private ResolveData resolveData;
    private UserInfoModel userInfo;
    private DeviceInfoModel deviceInfo;

    public void getLoginData(Context context,String account,String password,int loginType){
        accountStr = account;
        passwordStr = password;
        loginTypeInt = loginType;
        contextCon = context;
        resolveData = new ResolveData();
        result = Login(contextCon,accountStr,passwordStr,loginTypeInt);
    }

    private String Login(Context context,String account,String password,int loginType){
        WebService ws = new WebService(context, "Login2");
        List<WebServiceProperty> wsp = new LinkedList<WebServiceProperty>();
        wsp.add(new WebServiceProperty("Name",account));
        wsp.add(new WebServiceProperty("Pass",password));
        wsp.add(new WebServiceProperty("LoginType",loginType));
        // ParamList is always the constant "1,2", whatever the caller passes.
        wsp.add(new WebServiceProperty("ParamList","1,2"));
        ws.SetProperty(wsp);
        String propertyName = "Login2Result";
        return ws.Get(propertyName);
    }

    /**
     * An "Error" reply gives 100; any other reply is parsed by ResolveData.returnState.
     */
    public int returnState(){
        int state = 0;
        if(result.equals("Error")){
            state = 100;
        }else{
            state = resolveData.returnState(result);
        }
        return state;
    }

    /**
     * Writes its parsed value into the state field as well as returning it.
     */
    public int returnLoginType(){
        state = resolveData.returnLoginType(result);
        return state;
    }

    public UserInfoModel returnUserModel(){
        userInfo = resolveData.returnUserModel(result);
        return userInfo;
    }

    /**
     * Builds a new device model from the stored reply on each call.
     */
    public DeviceInfoModel returnDeviceModel(){
        deviceInfo = resolveData.returnDeviceModel(result);
        return deviceInfo;
    }
}
