/*
 * Keeps a list of game ids in the local_infos table of its own database file, with add, lookup and
 * delete. One open helper is created on first construction and shared statically by all instances.
 * Each method opens a writable database, does its work and closes it, so no connection stays open
 * between calls.
 */
package com.ls2021.notes.utils.localdb;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressLint("SimpleDateFormat")
public class DBHelperCollect {
    private static final String name = "zz_collect_local.db";//数据库名称
    private static final int version = 3;//数据库版本

    //定义数据库相关操作引用对象
    private static SQLiteDatabase db;
    private static DBOpenHelper helper;

    public DBHelperCollect(Context context) {
        // Only the first construction creates the helper; the contexts given to later instances
        // are not used.
        if (helper == null) {
            helper = new DBOpenHelper(context);
        }
    }

    /**
     * 收藏本地游戏
     */

    public void insert(String gameId) {
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameId", gameId);
        values.put("remark", "");
        db.insert("local_infos", null, values);
        db.close();
    }

    /**
     * 判断本地游戏是否存在
     */
    public boolean isExists(String gameId) {
        db = helper.getWritableDatabase();
        int count = 0;
        String sqlQuery = "select * from local_infos where gameId=?";
        Cursor cursor = db.rawQuery(sqlQuery, new String[]{gameId});
        // Counts every matching row, so a gameId inserted twice still counts and yields true.
        while (cursor.moveToNext()) {
            count++;
        }
        cursor.close();
        db.close();
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * 删除本地存在数据
     */
    public void delete(String gameId) {
        db = helper.getWritableDatabase();
        // Removes every row with this gameId, including duplicates left by repeated inserts.
        db.delete("local_infos", "gameId=?", new String[]{gameId});
        db.close();
    }

    /**
     * 收藏本地数据表结构类
     */
    public static class DBOpenHelper extends SQLiteOpenHelper {

        public DBOpenHelper(Context context) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table local_infos(id Integer primary key,gameId varchar(256),remark varchar(256))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

}
