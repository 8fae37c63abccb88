/*
 * Asks the GetVersion web service for the latest Android version and turns the reply into an
 * integer. getVersionData must run before returnVersion.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 更新Logic
 */
public class UpdateDAL {
	private Context contextCon;
	private String result;
	private int versionNum;

	public void getVersionData(Context context) {

		contextCon = context;
		result = Updata(contextCon);
	}

	private String Updata(Context context) {
		WebService ws = new WebService(context, "GetVersion");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("type", "android"));
		properties.add(new WebServiceProperty("mapType ", "Baidu"));
		ws.SetProperty(properties);
		return ws.Get("GetVersionResult");
	}

	/**
	 * 返回版本号int
	 */
	public int returnVersion() {
		try {
			double ver = Double.parseDouble(result);
			// The decimal point moves two places and the remainder is truncated, so "1.1" gives
			// 110 and "1.255" gives 125. A reply that fails to parse keeps the last value, which
			// is 0 at first.
			versionNum = BigDecimal.valueOf(ver).movePointRight(2).intValue();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return versionNum;

	}

}
