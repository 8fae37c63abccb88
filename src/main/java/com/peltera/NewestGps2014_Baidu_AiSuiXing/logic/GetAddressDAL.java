/*
 * Looks up an address for a latitude and longitude through the GetAddressByLatlng web service,
 * with MapType fixed to Baidu and the language passed through. getAddressData runs the lookup and
 * keeps the cleaned text, which returnAddress then returns without another call.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetAddressDAL {
	private String LatStr,LngStr,resultStr,LanguageStr;
	private Context contextCon;
	public void getAddressData(Context context, String Lat,String Lng,String Language){
		LatStr = Lat;
		LngStr = Lng;
		LanguageStr = Language;
		contextCon = context;
		resultStr = getAddress(contextCon, LatStr, LngStr, LanguageStr);
	}
	private String getAddress(Context context, String Lat,String Lng,String Language) {
		WebService ws = new WebService(context, "GetAddressByLatlng");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("Lat", Lat));
		list.add(new WebServiceProperty("Lng", Lng));
		list.add(new WebServiceProperty("MapType", "Baidu"));
		list.add(new WebServiceProperty("Language", Language));
		ws.SetProperty(list);
		Log.v("GetAddressByLatlng传入的参数", "Lat=" + Lat + ",Lng=" + Lng +",Language="+Language);
		String result = ws.Get("GetAddressByLatlngResult");
		Log.v("GetAddressByLatlng返回的参数", "result=" + result);
		// The replies "Error" and "anyType{}" both become an empty string, so callers see ""
		// instead of a marker.
		if(result.equals("Error")){
			result="";
		}else if(result.equals("anyType{}")){
			result="";
		}else{
			// 全角字符转半角
			char[] c = result.toCharArray();

			for (int i = 0; i < c.length; i++) {

				// 12288 is the full-width space, and it becomes an ordinary space.
				if (c[i] == 12288) {
					c[i] = (char) 32;

					continue;

				}

				// Characters 65281 to 65374 map to ASCII 33 to 126 by subtracting 65248. For
				// example, the full-width digit one, 65297, becomes 49, which is the character 1.
				if (c[i] > 65280 && c[i] < 65375)
					c[i] = (char) (c[i] - 65248);

			}

			result = new String(c);
			
		}
		Log.v("GetAddressByLatlng返回的数据", "" + result);
		return result;
	}
	public String returnAddress(){
		return resultStr;


	}
}
