/*
 * Checks whether the phone has a working network connection before the web service is called.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Checks before a call to the web service. */
public class Check {

	/** True when the phone has a network connection. */
	public static boolean isConnecting(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service or no active network the answer is false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
