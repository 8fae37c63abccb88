/*
 * Stores fault records in a local SQLite table named FaultList, keyed by a user string. Each
 * method opens the app-private database file on its own and runs the same CREATE TABLE IF NOT
 * EXISTS statement, so it works even if createDeviceDetailTable has not run. It then does its
 * insert, delete or select and closes the database. Exceptions are caught and printed, so callers
 * get no error back; selFault then returns whatever rows it had read, possibly none.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.FaultModel;

import java.util.ArrayList;

public class FaultListSQLiteDAL {
	//创建FaultList表
	public void createDeviceDetailTable(Context context){
		SQLiteDatabase db;
		try {
			db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// indexId is an autoincrement key filled by SQLite. id comes from the model and has no
			// unique constraint.
			String sql = "CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[userStr] text,[deviceUtcTime] text,[faultCode] text,[faultDetail] text)";
			db.execSQL(sql);
			db.close();
		} catch (Exception e){
			System.out.println(e);
		}
	}
	//增加故障信息到表
	public void addFaultList(Context context,FaultModel faultModel,String userStr){
		SQLiteDatabase db;
		try {
			db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String createTable = "CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[userStr] text,[deviceUtcTime] text,[faultCode] text,[faultDetail] text)";
			db.execSQL(createTable);
			// NULL in the first column lets SQLite assign indexId, and the five placeholders
			// follow the table's column order.
			String sql = "INSERT INTO FaultList VALUES (NULL,?,?,?,?,?)";
			db.execSQL(sql, new Object[]{faultModel.id,userStr,faultModel.deviceUtcTimeStr,faultModel.faultCodeStr,faultModel.faultDetailStr});
			db.close();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	//根据用户删除
	public void delFaultList(Context context,String userStr){
		SQLiteDatabase db;
		String createTable,sql;
		try{
			db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			createTable = "CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[userStr] text,[deviceUtcTime] text,[faultCode] text,[faultDetail] text)";
			db.execSQL(createTable);
			sql = "DELETE FROM FaultList WHERE userStr = ?";
			// String.valueOf turns a null user into the text "null", so the delete then removes
			// only rows stored with that text.
			db.execSQL(sql, new Object[]{String.valueOf(userStr)});
			db.close();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	//根据用户查询
	public ArrayList<FaultModel> selFault(Context context,String userStr){
		SQLiteDatabase db;
		String sql,createTable;
		ArrayList<FaultModel> arrayList = new ArrayList<FaultModel>();
		Cursor c;
		try{
			db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			createTable = "CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[userStr] text,[deviceUtcTime] text,[faultCode] text,[faultDetail] text)";
			db.execSQL(createTable);
			sql = "SELECT * FROM FaultList Where userStr = ?";
			c = db.rawQuery(sql, new String[]{String.valueOf(userStr)});
			// Columns are looked up by name, so the column order from SELECT * does not matter.
			// userStr and indexId are not copied into the model.
			while(c.moveToNext()){
				FaultModel faultModel = new FaultModel();
				faultModel.id = c.getInt(c.getColumnIndex("id"));
				faultModel.deviceUtcTimeStr = c.getString(c.getColumnIndex("deviceUtcTime"));
				faultModel.faultCodeStr = c.getString(c.getColumnIndex("faultCode"));
				faultModel.faultDetailStr = c.getString(c.getColumnIndex("faultDetail"));
				arrayList.add(faultModel);
			}
			c.close();
			db.close();
		} catch (Exception e){
			e.printStackTrace();
		}
		return arrayList;
	}
}
