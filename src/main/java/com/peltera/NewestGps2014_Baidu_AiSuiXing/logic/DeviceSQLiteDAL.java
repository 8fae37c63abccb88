/*
 * Keeps a copy of each user's devices in a table of the phone's database, for searching by name or
 * car number without the network. saveDevices replaces the rows for one user key and searchDevice
 * reads them back; both open the database, create the table if needed and close it again, so
 * either may be called first.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceStatusModel;

import java.util.ArrayList;

/**
 * The devices of the last device list, kept per user (userStr = id + "" + loginType) for the
 * search.
 */
public class DeviceSQLiteDAL {

	/**
	 * indexId is the row key; id is the device's own id, which may repeat across user keys.
	 */
	private static final String CREATE = "CREATE TABLE if not exists Devices "
			+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT," + "[id] INTEGER," + "[name] text,"
			+ "[car] text," + "[type] text," + "[status] INTEGER," + "[icon] text,"
			+ "[isGT08] INTEGER," + "[isShowAcc] INTEGER," + "[phone] text," + "[imei] text,"
			+ "[userStr] text" + ")";

	/** Replaces the user's devices with this list. */
	public void saveDevices(Context context, ArrayList<DeviceStatusModel> devices, String userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// Creating the table on every open lets saving or searching work on a fresh install.
			db.execSQL(CREATE);
			// Deleting the user's old rows first means a device dropped from the list also
			// vanishes from the search.
			db.delete("Devices", "userStr = ?", new String[] { userStr });
			for (DeviceStatusModel d : devices) {
				ContentValues values = new ContentValues();
				values.put("id", d.id);
				values.put("name", d.name);
				values.put("car", d.car);
				values.put("type", d.type);
				values.put("status", d.status);
				values.put("icon", d.icon);
				values.put("isGT08", d.isGT08);
				values.put("isShowAcc", d.isShowAcc);
				values.put("phone", d.phone);
				values.put("imei", d.imei);
				values.put("userStr", userStr);
				db.insert("Devices", null, values);
			}
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/** The user's devices whose name or car number holds the text. */
	public ArrayList<DeviceStatusModel> searchDevice(Context context, String text, String userStr) {
		ArrayList<DeviceStatusModel> list = new ArrayList<DeviceStatusModel>();
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			db.execSQL(CREATE);
			// An empty text gives "%%", which matches every device of the user.
			String like = "%" + text + "%";
			Cursor c = db.rawQuery("SELECT id, name, car, type, status, icon, isGT08, isShowAcc, phone, imei"
					+ " FROM Devices WHERE userStr = ? AND (name LIKE ? OR car LIKE ?) ORDER BY id",
					new String[] { userStr, like, like });
			while (c.moveToNext()) {
				DeviceStatusModel d = new DeviceStatusModel();
				d.id = c.getInt(0);
				d.name = c.getString(1);
				d.car = c.getString(2);
				d.type = c.getString(3);
				d.status = c.getInt(4);
				d.icon = c.getString(5);
				d.isGT08 = c.getInt(6);
				d.isShowAcc = c.getInt(7);
				d.phone = c.getString(8);
				d.imei = c.getString(9);
				list.add(d);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return list;
	}
}
