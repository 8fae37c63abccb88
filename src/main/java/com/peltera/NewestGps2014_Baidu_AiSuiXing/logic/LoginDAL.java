/*
 * Logs in through a "Login" operation that takes the account and password as in0 and in1 and
 * answers in a property named "out". getLoginData stores that reply in result. The state, login
 * type and the user, parents, teacher and device models are each parsed from that same string by
 * ResolveData. getLoginData must therefore run before any return method.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceInfoModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.ParentsModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.TeacherModel;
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
public class LoginDAL {
    private Context contextCon; 
    private int state;
    private String accountStr;
    private String passwordStr;
    private int loginTypeInt;
    private String result;
    private ResolveData resolveData;
    private UserInfoModel userInfo;
    private DeviceInfoModel deviceInfo;
    private ParentsModel parents;
    private TeacherModel teacher;

    /**
     * Takes no login type, so loginTypeInt keeps its default 0 and is never sent.
     */
    public void getLoginData(Context context,String account,String password){
        accountStr = account;
        passwordStr = password;
        contextCon = context;
        resolveData = new ResolveData();
        result = Login(contextCon,accountStr,passwordStr);
    }

    private String Login(Context context,String account,String password){
        WebService ws = new WebService(context, "Login");
        List<WebServiceProperty> wsp = new LinkedList<WebServiceProperty>();
        // The account goes out as in0 and the password as in1. Only the account is written to the
        // log.
        wsp.add(new WebServiceProperty("in0",account));
        wsp.add(new WebServiceProperty("in1",password));
        ws.SetProperty(wsp);
        Log.v("传入的参数", "in0:"+account);
        String propertyName = "out";
        // The reply is logged at verbose level in full before it is returned.
        String result = ws.Get(propertyName);
        Log.v("返回的参数", "result:"+result);
        return result;
    }

    /**
     * An "Error" reply gives 100; otherwise ResolveData.returnState decides. The result is logged
     * before it is returned.
     */
    public int returnState(){
        int state = 0;
        if(result.equals("Error")){
            state = 100;
        }else{
            state = resolveData.returnState(result);
        }
        Log.v("返回的state值", "state:"+state);
        return state;
    }

    /**
     * Stores the parsed login type in the state field and returns it.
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
     * Each of the model getters parses the stored reply again on every call.
     */
    public ParentsModel returnParentsModel(){
        parents = resolveData.returnParentsModel(result);
        return parents;
    }
    
    public TeacherModel returnTeacherModel(){
        teacher = resolveData.returnTeacherModel(result);
        return teacher;
    }

    public DeviceInfoModel returnDeviceModel(){
        deviceInfo = resolveData.returnDeviceModel(result);
        return deviceInfo;
    }
}
