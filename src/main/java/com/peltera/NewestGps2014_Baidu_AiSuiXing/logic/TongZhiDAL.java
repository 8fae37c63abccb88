/*
 * Fetches one page of notices for a user from the GetNoteListByUserID web service and keeps the
 * raw reply. getTongZhiDAL must be called first: it stores the paging arguments, creates the
 * ResolveData parser and fills resultStr. returnState turns the reply into a status code, mapping
 * the literal Error to 100. returnTongZhiList parses the same reply into TongZhiModel objects.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.TongZhiModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TongZhiDAL {
	private Context contextCon;

	private String Userid;

	private int Pageno;

	private int Pagecount;

	private int Limit;

	private String Access_tokein;

	private ResolveData resolveData;
	
	private String resultStr;
	
	private int state;
	
	private ArrayList<TongZhiModel> tongZhiModelList;

	public void getTongZhiDAL(Context context, String userid, int pageno,
			int pagecount, int limit, String access_tokein) {
		this.contextCon = context;

		this.Userid = userid;

		this.Pageno = pageno;

		this.Pagecount = pagecount;

		this.Limit = limit;

		this.Access_tokein = access_tokein;

		resolveData = new ResolveData();
		resultStr = getTongZhiLsit(contextCon, Userid, Pageno, Pagecount, Limit, Access_tokein);
	}

	/**
	 * Arguments go by position: in0 is the user id, in1 the page number, in2 the page count, in3
	 * the limit and in4 the access token. The log line below leaves the token out.
	 */
	private String getTongZhiLsit(Context context, String userid, int pageno,
			int pagecount, int limit, String access_tokein) {
		WebService ws = new WebService(context,
				"GetNoteListByUserID");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("in0", userid));
		properties.add(new WebServiceProperty("in1", pageno));
		properties.add(new WebServiceProperty("in2", pagecount));
		properties.add(new WebServiceProperty("in3", limit));
		properties.add(new WebServiceProperty("in4", access_tokein));
		ws.SetProperty(properties);

		Log.v("GetNoteListByUserID传入的数据", "userid"+userid+",pageno:"+pageno+",pagecount:"+pagecount+",limit:"+limit);
		String result = ws.Get("out");
		Log.v("GetNoteListByUserID返回的数据", "result:"+result);
		return result;
	}
	
	
	/**
	 * 返回state的值
	 */
	public int returnState() {
		int state;
		// This check runs before parsing, so this method never hands the parser the Error reply.
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
			Log.v("state返回的数据", "state:"+state);
		}
		return state;
	}
	
	/**
	 * 返回通知的数据
	 */
	public ArrayList<TongZhiModel> returnTongZhiList() {
		// Parses resultStr again on each call and keeps the list in tongZhiModelList.
		tongZhiModelList = resolveData.returnTongZhiList(resultStr);
		return tongZhiModelList;
	}

}
