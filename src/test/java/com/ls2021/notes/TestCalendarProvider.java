/*
 * Replaces the system calendar provider in tests: register installs it under
 * CalendarContract.AUTHORITY and returns the instance, so a test can call count directly while the
 * code under test goes through a ContentResolver. Every operation takes its table from the uri's
 * first path segment, so Events.CONTENT_URI maps to events and Reminders.CONTENT_URI to reminders.
 */
package com.ls2021.notes;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

/**
 * The host's calendar provider, which Robolectric lacks: calendars, events and reminders kept in
 * an in-memory database, each table named by the first path segment of the uri.
 */
public class TestCalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    public static TestCalendarProvider register() {
        return Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database tied to this provider instance, so each register
        // starts empty.
        db = SQLiteDatabase.create(null);
        // Columns other than _id have no type, which SQLite accepts, keeping each value as given;
        // "_id integer primary key" makes the row id the id that insert returns.
        db.execSQL("create table calendars(_id integer primary key, name, account_name, account_type, calendar_displayName, visible, calendar_access_level, ownerAccount, calendar_timezone)");
        db.execSQL("create table events(_id integer primary key, title, description, calendar_id, dtstart, dtend, hasAlarm, eventTimezone)");
        db.execSQL("create table reminders(_id integer primary key, event_id, minutes, method)");
        return true;
    }

    public int count(String table, String title) {
        // A null title counts the whole table; a title can only be asked of events, the one table
        // with a title column.
        try (Cursor c = db.rawQuery("select count(*) from " + table + (title == null ? "" : " where title=?"),
                title == null ? null : new String[]{title})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Query parameters are dropped before the new id is appended: events?x=y with new row 5
        // comes back as events/5, and a failed insert as events/-1.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getPathSegments().get(0), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getPathSegments().get(0), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
