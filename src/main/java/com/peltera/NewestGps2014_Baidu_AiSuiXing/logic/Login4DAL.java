/*
 * Same flow as Login2DAL, but it calls the "Login" operation with no ParamList and reads
 * "LoginResult". Only the status and the user model are exposed. getLogin4Data must run first,
 * because it sets result and resolveData.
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

/***
 * 用户登录
 *
 *
 */
public class Login4DAL {
    private Context contextCon; 
    private int state;
    private String accountStr;
    private String passwordStr;
    private int loginTypeInt;
    private String result;
    private ResolveData resolveData;
    private UserInfoModel userInfo;
    private DeviceInfoModel deviceInfo;

    public void getLogin4Data(Context context,String account,String password,int loginType){
        accountStr = account;
        passwordStr = password;
        loginTypeInt = loginType;
        contextCon = context;
        resolveData = new ResolveData();
        result = Login(contextCon,accountStr,passwordStr,loginTypeInt);
    }

    /**
     * Sends the account, password and login type under the names Name, Pass and LoginType.
     */
    private String Login(Context context,String account,String password,int loginType){
        WebService ws = new WebService(context, "Login");
        List<WebServiceProperty> wsp = new LinkedList<WebServiceProperty>();
        wsp.add(new WebServiceProperty("Name",account));
        wsp.add(new WebServiceProperty("Pass",password));
        wsp.add(new WebServiceProperty("LoginType",loginType));
        ws.SetProperty(wsp);
        String propertyName = "LoginResult";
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
     * Parses the stored reply each time without checking for "Error".
     */
    public UserInfoModel returnUserModel(){
        userInfo = resolveData.returnUserModel(result);
        return userInfo;
    }
}
