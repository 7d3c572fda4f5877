/*
 * Stores notes in a local SQLite table named note and lets callers add, list, update and delete
 * them. The constructor builds the open helper and opens a writable database. Both are kept in
 * static fields shared by every instance, so the latest construction decides which database all
 * instances use. Insert and update both write notetType as 0, and rows are listed in id order.
 */
package com.ls2021.notes.utils.localdb;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ls2021.notes.model.NoteEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DBHelper {
    private static final String name = "NotePad.db";//数据库名称
    private static final int version = 1;//数据库版本

    //定义数据库相关操作引用对象
    private static SQLiteDatabase db;
    private static DBOpenHelper helper;

    /**
     * Must run before any other method, since the others use the static db this assigns.
     */
    public DBHelper(Context context) {
        helper = new DBOpenHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * 新增记录
     */

    public void insertTimeRecord(String noteImages, String noteDate, String noteTime, String tipsTime, String noteTitle) {
        // The id column is not set here, so SQLite assigns the next integer primary key for the
        // new row.
        ContentValues values = new ContentValues();
        values.put("noteImages", noteImages);
        values.put("notetType", "0");
        values.put("noteDate", noteDate);
        values.put("noteTime", noteTime);
        values.put("tipsTime",tipsTime);
        values.put("noteTitle", noteTitle);
        db.insert("note", null, values);
    }

    /**
     * 查询所有数据
     */
    public List<NoteEntity> getAllRecord() {
        List<NoteEntity> list = new ArrayList<>();
        // Ascending id order means notes appear in the order they were inserted, since ids are
        // assigned increasing.
        String sqlQuery = "select * from note order by id  ";
        Cursor cursor = db.rawQuery(sqlQuery, null);
        while (cursor.moveToNext()) {
            db.rawQuery("select * from note where id=?", new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex("id")))}).close();
            NoteEntity note = new NoteEntity();
            note.setNoteImages(cursor.getString(cursor.getColumnIndex("noteImages")));
            note.setNoteDate(cursor.getString(cursor.getColumnIndex("noteDate")));
            note.setNoteTime(cursor.getString(cursor.getColumnIndex("noteTime")));
            // The integer id is read as a string, which is the form delRecord and update take
            // back.
            note.setId(cursor.getString(cursor.getColumnIndex("id")));
            note.setTipsTime(cursor.getString(cursor.getColumnIndex("tipsTime")));
            note.setNoteTitle(cursor.getString(cursor.getColumnIndex("noteTitle")));
            list.add(note);
        }
        cursor.close();
        return list;
    }


    /**
     * 删除一条数据
     */
    public void delRecord(String id) {
        // Deletes the row whose id matches; an id with no row deletes nothing and raises no error.
        db.delete("note", "id=?", new String[]{id});

    }

    public void update(String noteImages, String noteDate, String noteTime, String tipsTime, String noteTitle, String id) {
        // The array's order must match the placeholders, with id last for the where clause; an
        // unknown id changes no rows.
        db.execSQL("update note set noteImages=?, noteDate=?, noteTime=?, notetType=0, tipsTime=?, noteTitle=? where id=?", new Object[]{noteImages, noteDate, noteTime, tipsTime, noteTitle, id});

    }


    private static class DBOpenHelper extends SQLiteOpenHelper {

        public DBOpenHelper(Context context) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Declaring id as Integer primary key makes it the rowid, which SQLite fills in when
            // an insert omits it.
            db.execSQL("create table note(id Integer primary key,notetType varchar(20),noteImages varchar(1024),noteDate varchar(20),noteTime varchar(20),tipsTime varchar(20),noteTitle text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

}
