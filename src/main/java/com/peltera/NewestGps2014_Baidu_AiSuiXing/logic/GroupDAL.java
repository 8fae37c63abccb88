/*
 * Fetches a user's groups from the "GetGroupByUserID" web service and hands the raw reply to
 * ResolveData for parsing. getGroupData must run first, because it sets both resultStr and
 * resolveData, which returnState and returnGroupList read. Each call to a return method parses the
 * stored reply again.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.UserGroupModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/***
 * 获取分组业务逻辑类
 *
 *
 */
public class GroupDAL {
    private Context contextCon;
    private int state;
    private int UserIdInt;
    private String resultStr;
    private ResolveData resolveData;
    private ArrayList<UserGroupModel> groupList;

    public void getGroupData(Context context,int userId){
        UserIdInt = userId;
        contextCon = context;
        resolveData = new ResolveData();
        resultStr = getGroup(contextCon, UserIdInt);
    }

    private String getGroup(Context context,int userId){
        WebService ws = new WebService(context, "GetGroupByUserID");
        List<WebServiceProperty> wsp = new LinkedList<WebServiceProperty>();
        wsp.add(new WebServiceProperty("UserID",userId));
        ws.SetProperty(wsp);
        String propertyName = "GetGroupByUserIDResult";
        return ws.Get(propertyName);
    }

    /**
     * An "Error" reply is mapped to 100 without parsing; any other reply goes to
     * ResolveData.returnState. The local variable shadows the field, so the state field is never
     * updated.
     */
    public int returnState(){
        int state;
        if(resultStr.equals("Error")){
            state = 100;
        }else{
            state = resolveData.returnState(resultStr);
        }
        return state;
    }

    /**
     * Parses resultStr each time it is called and does not check for an "Error" reply first.
     */
    public ArrayList<UserGroupModel> returnGroupList(){
        groupList = resolveData.returnGroupList(resultStr);
        return groupList;
    }
}
