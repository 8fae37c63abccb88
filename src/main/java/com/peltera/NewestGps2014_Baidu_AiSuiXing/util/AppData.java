/*
 * Holds the application-wide state: the web service host read from the MY_GPS_UserInfo preferences
 * at start, push set-up, the dates picked on the screens, and getters for the device id and time
 * zone saved in the globalvariable preferences. Screens reach these values through the application
 * object, so they live as long as the process.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.util;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: the web service's address, the map engine, push, and the values that the
 * screens share (picked dates, the device and time zone of the log-in).
 */
public class AppData extends Application {

	/** Seconds between two background position fetches. */
	private static final int REFRESH_TIME = 10;

	/**
	 * The map engine manager, public so the screens can create and use the one shared instance.
	 */
	public BMapManager mBMapMan = null;

	private String host = "";
	private String pickDate = "";
	private String currentPickDate = "";
	private String startTime = "";
	private String endTime = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// An empty host means no url has been saved yet.
		host = getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE).getString("url", "");
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/** Starts push for this user or device, or resumes it after a log-out stopped it. */
	public void initJPush(int id) {
		// Push is set up each time; if an earlier log-out stopped it, it is resumed before the
		// alias is set.
		JPushInterface.init(this);
		if (JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);
		}
		// The alias is the id as text, for example id 42 gives alias "42", so the server can push
		// to this user or device.
		JPushInterface.setAlias(this, String.valueOf(id));
	}

	public String getPickDate() {
		return pickDate;
	}

	public void setPickDate(String pickDate) {
		this.pickDate = pickDate;
	}

	public String getCurrentPickDate() {
		return currentPickDate;
	}

	public void setCurrentPickDate(String currentPickDate) {
		this.currentPickDate = currentPickDate;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getDeviceID() {
		// Returns 0 when no device id has been saved.
		return getSharedPreferences("globalvariable", Context.MODE_PRIVATE).getInt("DeviceID", 0);
	}

	public String getTimeZone() {
		// Returns "" when no time zone has been saved.
		return getSharedPreferences("globalvariable", Context.MODE_PRIVATE).getString("TimeZone", "");
	}

	public int getRefreshTime() {
		return REFRESH_TIME;
	}

	/** Hears the map engine's network and key state; the map shows without either. */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int error) {
		}

		@Override
		public void onGetPermissionState(int error) {
		}
	}
}
