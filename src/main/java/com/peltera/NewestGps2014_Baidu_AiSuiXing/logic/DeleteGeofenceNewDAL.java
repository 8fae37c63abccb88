/*
 * Asks the web service to delete one geofence and turns the reply into a state code or a text.
 * deleteGeofenceNew must run first, on a worker thread, because it fills result, which returnState
 * and returnStateStr both read.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.content.res.Resources;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.LinkedList;
import java.util.List;

/** Deletes a geofence (DeleteGeoFence) by its id. */
public class DeleteGeofenceNewDAL {

	private String result;
	private ResolveData resolveData;

	public void deleteGeofenceNew(Context context, int geofenceId) {
		resolveData = new ResolveData();
		WebService ws = new WebService(context, "DeleteGeoFence");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("GeoFenceID", geofenceId));
		ws.SetProperty(list);
		// Holds the raw reply, or "Error" when the call failed.
		result = ws.Get("DeleteGeoFenceResult");
	}

	public int returnState() {
		// A failed call becomes state 100, which CaseData shows as the network timeout text.
		if (result.equals("Error")) {
			return 100;
		}
		return resolveData.returnState(result);
	}

	/** The text of a status code, as the other geofence calls map them; else the raw reply. */
	public String returnStateStr(Context context) {
		Resources res = context.getResources();
		// Only the four codes below have their own text; for example "2001" gives
		// geoFence_status_2001, while any other reply is returned unchanged.
		if (result.equals("1001")) {
			return res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			return res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			return res.getString(R.string.geoFence_status_2001);
		} else if (result.equals("3001")) {
			return res.getString(R.string.geoFence_status_3001);
		}
		return result;
	}
}
