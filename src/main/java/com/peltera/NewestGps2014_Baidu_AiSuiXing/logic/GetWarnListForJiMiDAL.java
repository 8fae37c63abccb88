/*
 * Requests one page of warnings from the GetWarnListForJiMi web method, adding a ProcessType
 * filter to the GetWarnList parameters. The raw reply is stored in resultStr.
 * getGetWarnListForJiMiData must be called first, since it creates the parser and sends the
 * request. returnState and returnJiMiWarmList then parse that same stored reply.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.JiMiWarmListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetWarnListForJiMiDAL {

	private ResolveData resolveData;
	private String resultStr;
	private int IDInt;
	private int typeIDInt;
	private int pageNoInt;
	private int pageCountInt;
	private String timeZoneStr;
	private Context contextCon;
	private int state;
	private ArrayList<JiMiWarmListModel> jimiwarmList;

	// 获取得设备数据
	public void getGetWarnListForJiMiData(Context context, int id, int pageNo,
			int pageCount, int typeID, String timeZone, int processType) {
		IDInt = id; //设备id
		pageNoInt = pageNo;   //页数
		pageCountInt = pageCount;//每页行数
		typeIDInt = typeID;//告警类型
		timeZoneStr = timeZone;//timezone
		contextCon = context;//context 
		resolveData = new ResolveData();//解析类
		// processType is not kept in a field; it is passed straight to the request.
		resultStr = GetWarnListForJiMi(contextCon, IDInt, pageNoInt,
				pageCountInt, typeIDInt, timeZoneStr, processType);//开始请求服务器
	}

	// 获取警告列表
	private String GetWarnListForJiMi(Context context, int ID, int pageNo,
			int pageCount, int typeID, String timeZone, int processType) {

		// The logs below reuse the "GetWarnList" tag, so the two warning requests are mixed in the
		// log output.
		WebService ws = new WebService(context, "GetWarnListForJiMi");
		// 初始化参数数组
		List<WebServiceProperty> webServiceProperties = new LinkedList<WebServiceProperty>();
		// 添加参数
		webServiceProperties.add(new WebServiceProperty("ID", ID));
		Log.i("GetWarnList", ID + "");
		webServiceProperties.add(new WebServiceProperty("PageNo", pageNo));
		Log.i("GetWarnList", pageNo + "");
		webServiceProperties.add(new WebServiceProperty("PageCount", pageCount));
		Log.i("GetWarnList", pageCount + "");
		webServiceProperties.add(new WebServiceProperty("TypeID", typeID));
		Log.i("GetWarnList", typeID + "");
		webServiceProperties.add(new WebServiceProperty("TimeZones", timeZone));
		Log.i("GetWarnList", timeZone + "");
		// ProcessType goes last, after TimeZones. For example, getGetWarnListForJiMiData(ctx, 5,
		// 1, 20, 3, "8", 0) sends ID=5, PageNo=1, PageCount=20, TypeID=3, TimeZones="8" and
		// ProcessType=0.
		webServiceProperties.add(new WebServiceProperty("ProcessType",
				processType));
		Log.i("GetWarnList", processType + "");

		ws.SetProperty(webServiceProperties);
		// 开始发起请求
		return ws.Get("GetWarnListForJiMiResult");
	}

	public int returnState() {
		// Calls equals on resultStr directly, so a null reply is not handled here. The literal
		// "Error" gives 100; any other reply is parsed for its state.
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}

		return state;
	}

	// 返回警告list
	public ArrayList<JiMiWarmListModel> returnJiMiWarmList() {
		//解析返回的数据 封装到jimiwarmList里面
		jimiwarmList = resolveData.returnJiMiWarmList(resultStr);
		// Each call parses the stored reply again and replaces jimiwarmList. An "Error" reply is
		// not filtered beforehand.
		return jimiwarmList;
	}
}
