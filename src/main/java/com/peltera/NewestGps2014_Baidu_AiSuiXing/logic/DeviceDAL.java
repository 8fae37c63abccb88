/*
 * Fetches the device list through the parent's getDeviceData and, on a successful state check,
 * stores the reply in the preferences and the devices in the phone's database. getDeviceData must
 * come first, since it records the context and user key that returnState uses.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;

/**
 * The device list (GetDeviceList) of a user (loginType 0) or of a device (loginType 1). On
 * success the raw reply is kept under DeviceListString in the globalvariable preferences, which
 * the screens parse, and the devices in the phone's database for the search.
 */
public class DeviceDAL extends SearchAllDeviceDAL {

	private Context contextCon;
	private String userStr;

	@Override
	public void getDeviceData(Context context, int id, int loginType, boolean isAll) {
		contextCon = context;
		// The database key joins id and loginType as text, for example id 25 with loginType 1
		// gives "251".
		userStr = id + "" + loginType;
		super.getDeviceData(context, id, loginType, isAll);
	}

	@Override
	public int returnState() {
		// Every call with state 0 writes the preference and replaces the saved devices again, so a
		// second call repeats both writes.
		int state = super.returnState();
		if (state == 0) {
			contextCon.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
					.putString("DeviceListString", resultStr).commit();
			new DeviceSQLiteDAL().saveDevices(contextCon, returnDeviceList(), userStr);
		}
		return state;
	}
}
