/*
 * Keeps a local list of groups for each user in a Groups table of an app-private SQLite database
 * file. Every method opens the database, runs its statement, and closes it again. Exceptions are
 * caught and printed, so failures show only as a zero count, an empty list, or no change. Rows are
 * kept apart by userStr, and the default group is a row with id -1 named "默认组". No method checks
 * for duplicates, so calling an insert method twice for the same user stores the row twice.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.UserGroupModel;

import java.util.ArrayList;

/***
 * SQLite数据库访问操作分组
 *
 *
 */
public class GroupSQLiteDAL {
    private Resources res;

    /**
     * Creates the table if needed and then inserts a default-group row for userStr. The insert
     * runs on every call, so two calls leave two default rows.
     */
    public void createGroupTable(Context context, String userStr){
        try{
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE if not exists Groups ("+
                    "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[id] INTEGER," +
                    "[name] text," +
                    "[userStr] text " +
                    ")");
            // Passing NULL for indexId lets AUTOINCREMENT assign the key. The other three values
            // fill id, name and userStr by position.
            db.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)", new Object[]{-1,"默认组",userStr});
            db.close();
        }catch(Exception e){
            System.out.println(e);
        }
    }

    /**
     * Counts all of the user's rows, including the default group. Returns 0 when the user has no
     * rows, and also when the table does not exist yet, because this method does not create it.
     */
    public int selGroupByUserIdRInt(Context context, String userStr){
        int count = 0;//默认组内一条记录都没有
        try{
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",Context.MODE_PRIVATE, null);
            // String.format without arguments returns the pattern unchanged. The ? placeholder is
            // bound by rawQuery. String.valueOf turns a null userStr into the text "null", which
            // then matches rows stored under that text.
            String sql = String.format("SELECT * FROM Groups WHERE userStr = ?");
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(userStr)});
            count = c.getCount();
            c.close();
            db.close();
        }catch(Exception e){
            System.out.println(e);
        }
        return count;
    }

    /**
     * Counts the user's default-group rows (id -1). It creates the table first, so a new database
     * gives 0 instead of an exception. After one addGroupDefault call the count is 1, and after
     * two calls it is 2.
     */
    public int selDefaultGroupByUserIdRInt(Context context, String userStr){
        int count = 0;//默认组内一条记录都没有
        try{
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE if not exists Groups ("+
                    "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[id] INTEGER," +
                    "[name] text," +
                    "[userStr] text " +
                    ")");
            String sql = String.format("SELECT * FROM Groups Where id = -1 AND userStr = ?");
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(userStr)});
            count = c.getCount();
            c.close();
            db.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Removes every row for the user, the default group included. If the table is missing, the
     * error is printed and nothing else happens.
     */
    public void delGroupByUserId(Context context, String userStr){
        try{
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",Context.MODE_PRIVATE, null);
            String sql = String.format("DELETE FROM Groups WHERE userStr = ?");
            db.execSQL(sql, new Object[]{String.valueOf(userStr)});
            db.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inserts the same default row as createGroupTable. Callers can check
     * selDefaultGroupByUserIdRInt first to avoid a second copy.
     */
    public void addGroupDefault(Context context, String userStr){
        try{
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE if not exists Groups ("+
                    "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[id] INTEGER," +
                    "[name] text," +
                    "[userStr] text" +
                    ")");
            db.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)",
                    new Object[]{-1,"默认组",userStr});
            db.close();
        }catch(Exception e){
            System.out.println(e);
        }
    }

    /**
     * Stores a group's id and name under userStr. To replace a user's list without duplicates,
     * delGroupByUserId has to run before the inserts.
     */
    public void addGroup(Context context, UserGroupModel userGroupModel, String userStr){
        try{
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE if not exists Groups ("+
                    "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[id] INTEGER," +
                    "[name] text," +
                    "[userStr] text)");
            db.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)",
                    new Object[]{userGroupModel.id,userGroupModel.name,userStr});
            db.close();
        }catch(Exception e){
            System.out.println(e);
        }
    }

    /**
     * Returns the user's groups sorted by id ascending, so the default group (-1) comes before
     * positive ids; stored ids 5, -1, 3 come back as -1, 3, 5. Only id and name are filled in.
     */
    public ArrayList<UserGroupModel> selAllGroup(Context context, String userStr){
        ArrayList<UserGroupModel> list = new ArrayList<UserGroupModel>();
        UserGroupModel userGroupMod;
        try{
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",Context.MODE_PRIVATE, null);
            String sql = String.format("SELECT * FROM Groups Where userStr = ? ORDER BY id");
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(userStr)});
            // If an exception is thrown partway through, the rows read so far stay in list, and
            // the final return hands back that partial list.
            while (c.moveToNext()){
                userGroupMod = new UserGroupModel();
                userGroupMod.id = c.getInt(c.getColumnIndex("id"));
                userGroupMod.name = c.getString(c.getColumnIndex("name"));
                list.add(userGroupMod);
            }
            c.close();
            db.close();
            return list;
        }catch(Exception e){
            System.out.println(e);
        }
        return list;
    }
}
