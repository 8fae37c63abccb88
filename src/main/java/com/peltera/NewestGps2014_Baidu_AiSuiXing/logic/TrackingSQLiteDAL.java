/*
 * Keeps history-track points in a local SQLite table named Tracking, inside an app-private
 * database file, with rows identified by the pair of userStr and id. Every method opens the
 * database and runs the same CREATE TABLE IF NOT EXISTS statement, so it works even if
 * createTrackingTable never ran. Each then performs one operation and closes the database.
 * Exceptions are caught and printed, not passed on, so callers get no error signal.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.TrackingModel;

/**
 * 历史轨迹
 */
public class TrackingSQLiteDAL {
	// 本地DB，表不存在时创建
	public void createTrackingTable(Context context) {

		try {
			// 新建数据库
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

			// 创建表
			db.execSQL("CREATE TABLE if not exists Tracking "
					+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT," // 索引
					+ "[id] INTEGER,"
					+ "[deviceUtcDate] text," + "[latitude] text,"
					+ "[longitude] text," + "[speed] text," + "[icon] text,"
					+ "[distance] text," + "[course] INTEGER," + "[isStop] INTEGER,"
					+ "[userStr] text"
					+ ")"); // 类型为INTEGER为数据库中的int

			db.close();// 关闭数据库

		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

	/**
	 * Returns how many rows match both userStr and id, which tells whether updateTrackingByID
	 * would find a row. A failure also returns 0, so it cannot be told apart from there being no
	 * rows.
	 */
	public int selTrackingByIDRInt(Context context, String userStr, int id) {
		try {

			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

			db.execSQL("CREATE TABLE if not exists Tracking "
					+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT," // 索引
					+ "[id] INTEGER,"
					+ "[deviceUtcDate] text," + "[latitude] text,"
					+ "[longitude] text," + "[speed] text," + "[icon] text,"
					+ "[distance] text," + "[course] INTEGER," + "[isStop] INTEGER,"
					+ "[userStr] text"
					+ ")"); // 类型为INTEGER为数据库中的int

			String sql = "SELECT * FROM Tracking WHERE userStr = ? AND id = ?";
			Cursor c = db.rawQuery(sql, new String[] { userStr, String.valueOf(id) });
			// The count is read before the cursor is closed, since a closed cursor can no longer
			// be queried.
			int selCouont = c.getCount();
			c.close();

			db.close();// 关闭数据库
			return selCouont;
		} catch (Exception e) {
			System.out.println(e);
		}
		return 0;
	}

	/**
	 * Appends a row without checking for an existing one with the same userStr and id. Two calls
	 * therefore give two rows, and a later update changes both.
	 */
	public void addTracking(Context context, TrackingModel trackingModel,
			int id, String userStr) {

		try {
			// The INSERT below passes NULL for indexId so SQLite assigns the next key. Its ten
			// placeholders follow the column order of the CREATE statement, so a column change
			// must update both.
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// 创建表
			db.execSQL("CREATE TABLE if not exists Tracking "
					+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT," // 索引
					+ "[id] INTEGER,"
					+ "[deviceUtcDate] text," + "[latitude] text,"
					+ "[longitude] text," + "[speed] text," + "[icon] text,"
					+ "[distance] text," + "[course] INTEGER," + "[isStop] INTEGER,"
					+ "[userStr] text"
					+ ")"); // 类型为INTEGER为数据库中的int

			// 插入记录
			db.execSQL(
					"INSERT INTO Tracking VALUES (NULL,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { id, trackingModel.deviceUtcDate,
							trackingModel.latitude, trackingModel.longitude,
							trackingModel.speed, trackingModel.icon,
							trackingModel.distance, trackingModel.course,
							trackingModel.isStop, userStr });
			db.close();// 关闭数据库
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Overwrites the data columns of every row matching userStr and id, leaving indexId, id and
	 * userStr unchanged. If no row matches, nothing is written and no row is added.
	 */
	public void updateTrackingByID(Context context,
			TrackingModel trackingModel, String userStr, int id) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// 创建表
			db.execSQL("CREATE TABLE if not exists Tracking "
					+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT," // 索引
					+ "[id] INTEGER,"
					+ "[deviceUtcDate] text," + "[latitude] text,"
					+ "[longitude] text," + "[speed] text," + "[icon] text,"
					+ "[distance] text," + "[course] INTEGER," + "[isStop] INTEGER,"
					+ "[userStr] text"
					+ ")"); // 类型为INTEGER为数据库中的int

			ContentValues cv = new ContentValues();
			cv.put("deviceUtcDate", trackingModel.deviceUtcDate);
			cv.put("latitude", trackingModel.latitude);
			cv.put("longitude", trackingModel.longitude);
			cv.put("speed", trackingModel.speed);
			cv.put("icon", trackingModel.icon);
			cv.put("distance", trackingModel.distance);
			cv.put("course", trackingModel.course);
			cv.put("isStop", trackingModel.isStop);
			// The id is bound as text for the WHERE placeholder, as String.valueOf does in
			// selTrackingByIDRInt.
			String[] valArr = { userStr, id + "" };
			db.update("Tracking", cv, "userStr = ? AND id = ?", valArr);
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
