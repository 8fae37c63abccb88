/*
 * Sends one device's class-day settings, 24 string values, to the "GpsClassDaySet" web service and
 * turns the reply code into text for display. gpsClassDaySet runs the request and keeps the raw
 * reply in the result field. returnStateStr reads only that field, so it must be called on the
 * same instance after gpsClassDaySet. Otherwise result is still null and its equals call throws.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.LinkedList;
import java.util.List;

/*****
 * 课程设置
 *
 *
 *
 */
public class GpsClassDaySetDAL {
    /**
     * Context from the last gpsClassDaySet call. It is only passed on to the private request
     * method.
     */
    private Context contextCon;
    /**
     * Raw reply of the most recent request. gpsClassDaySet sets it and returnStateStr reads it.
     */
    private String result;
    /**
     * Resources looked up again on every returnStateStr call and kept here.
     */
    private Resources res;
    /**
     * Text returned by the last returnStateStr call. It is either a localized status string or the
     * raw reply.
     */
    private String resultStr;

    /**
     * Replaces any earlier reply in result with the reply to this request. Parameters are
     * forwarded to the web call in the same order.
     */
    public void gpsClassDaySet(Context context, int deviceIDInt, String Param1, String Param2, String Param3,
                               String Param4, String Param5, String Param6, String Param7, String Param8, String Param9, String Param10,
                               String Param11, String Param12, String Param13, String Param14,
                               String Param15, String Param16, String Param17, String Param18,
                               String Param19, String Param20, String Param21, String Param22, String Param23, String Param24) {
        contextCon = context;
        result = GpsClassDaySet(contextCon, deviceIDInt, Param1, Param2, Param3, Param4,
                Param5, Param6, Param7, Param8, Param9, Param10, Param11, Param12, Param13,
                Param14, Param15, Param16, Param17, Param18, Param19, Param20, Param21, Param22, Param23, Param24);
    }

    /**
     * Sends each argument under the property name that matches its parameter name. Passing two
     * values in swapped positions changes which field the service receives. Returns the reply
     * string unparsed.
     */
    private String GpsClassDaySet(Context context, int deviceIDInt, String Param1, String Param2, String Param3,
                                  String Param4, String Param5, String Param6, String Param7, String Param8, String Param9, String Param10,
                                  String Param11, String Param12, String Param13, String Param14,
                                  String Param15, String Param16, String Param17, String Param18,
                                  String Param19, String Param20, String Param21, String Param22, String Param23, String Param24) {
        // The method name given here and the property read below ("GpsClassDaySetResult") belong
        // together; changing one without the other reads the wrong reply field.
        WebService ws = new WebService(context, "GpsClassDaySet");
        List<WebServiceProperty> wsp = new LinkedList<WebServiceProperty>();
        // The device ID goes out as an int property and every ParamN as a string, in list order
        // from deviceID to Param24.
        wsp.add(new WebServiceProperty("deviceID", deviceIDInt));
        wsp.add(new WebServiceProperty("Param1", Param1));
        wsp.add(new WebServiceProperty("Param2", Param2));
        wsp.add(new WebServiceProperty("Param3", Param3));
        wsp.add(new WebServiceProperty("Param4", Param4));
        wsp.add(new WebServiceProperty("Param5", Param5));
        wsp.add(new WebServiceProperty("Param6", Param6));
        wsp.add(new WebServiceProperty("Param7", Param7));
        wsp.add(new WebServiceProperty("Param8", Param8));
        wsp.add(new WebServiceProperty("Param9", Param9));
        wsp.add(new WebServiceProperty("Param10", Param10));
        wsp.add(new WebServiceProperty("Param11", Param11));
        wsp.add(new WebServiceProperty("Param12", Param12));
        wsp.add(new WebServiceProperty("Param13", Param13));
        wsp.add(new WebServiceProperty("Param14", Param14));
        wsp.add(new WebServiceProperty("Param15", Param15));
        wsp.add(new WebServiceProperty("Param16", Param16));
        wsp.add(new WebServiceProperty("Param17", Param17));
        wsp.add(new WebServiceProperty("Param18", Param18));
        wsp.add(new WebServiceProperty("Param19", Param19));
        wsp.add(new WebServiceProperty("Param20", Param20));
        wsp.add(new WebServiceProperty("Param21", Param21));
        wsp.add(new WebServiceProperty("Param22", Param22));
        wsp.add(new WebServiceProperty("Param23", Param23));
        wsp.add(new WebServiceProperty("Param24", Param24));
        // Logs the device ID and all 24 values at info level before sending, so the whole request
        // can be seen in the log.
        Log.i("GpsClassDaySet", "请求参数：deviceIDInt=" + deviceIDInt + ",Param1=" + Param1 + ",Param2=" + Param2 + ",Param3=" + Param3 + "," +
                "Param4=" + Param4 + "," +
                "Param5=" + Param5 + "," +
                "Param6=" + Param6 + "," +
                "Param7=" + Param7 + "," +
                "Param8=" + Param8 + "," +
                "Param9=" + Param9 + "," +
                "Param10=" + Param10 + "," +
                "Param11=" + Param11 + "," +
                "Param12=" + Param12 + "," +
                "Param13=" + Param13 + "," +
                "Param14=" + Param14 + "," +
                "Param15=" + Param15 + "," +
                "Param16=" + Param16 + "," +
                "Param17=" + Param17 + "," +
                "Param18=" + Param18 + "," +
                "Param19=" + Param19 + "," +
                "Param20=" + Param20 + "," +
                "Param21=" + Param21 + "," +
                "Param22=" + Param22 + "," +
                "Param23=" + Param23 + "," +
                "Param24=" + Param24 + "");
        ws.SetProperty(wsp);
        String propertyName = "GpsClassDaySetResult";
        String result = ws.Get(propertyName);
        return result;
    }

    /**
     * Maps reply "1001", "1002" or "2001" to a string resource that reuses the geofence status
     * texts. Any other reply is returned unchanged; for example "Error" or "0" comes back as-is.
     */
    public String returnStateStr(Context context) {
        res = context.getResources();
        // The comparison is on exact strings, not numbers, so a reply like " 1001" or "01001"
        // falls to the else branch and is shown raw.
        if (result.equals("1001")) {
            resultStr = res.getString(R.string.geoFence_status_1001);
        } else if (result.equals("1002")) {
            resultStr = res.getString(R.string.geoFence_status_1002);
        } else if (result.equals("2001")) {
            resultStr = res.getString(R.string.geoFence_status_2001);
        } else {
            resultStr = result;
        }
        Log.i("GpsClassDaySet", "请求返回=" + result + "," + resultStr);
        return resultStr;
    }

}
