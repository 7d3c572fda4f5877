/*
 * Finds or creates one local calendar identified by the account name, then inserts an event, and a
 * reminder for it, into that calendar through the calendar provider. Every add looks the calendar
 * up first, so the first add creates it and later ones reuse its id. Deletion works by title
 * alone.
 */
package com.ls2021.notes.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.ls2021.notes.R;

import java.util.TimeZone;

/**
 * Adds reminders to the system calendar, in a calendar account of the app's own, and deletes them
 * by their title.
 */
public class CalendarReminderUtils {

    private static final String ACCOUNT_NAME = "notes@ls2021.com";
    private static final String ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;

    /**
     * Returns the calendar id: the first row whose account name matches, or the id of a newly
     * inserted calendar; the account type plays no part in the lookup.
     */
    private static long checkAndAddCalendarAccount(Context context) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, CalendarContract.Calendars.ACCOUNT_NAME + "=?",
                new String[]{ACCOUNT_NAME}, null)) {
            // A null cursor and an empty one both lead to creating the calendar; the try closes
            // the cursor either way.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        String name = context.getString(R.string.app_name);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Inserting a calendar needs the sync-adapter flag and the account name and type as query
        // parameters, or the provider rejects it.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE).build();
        Uri created = context.getContentResolver().insert(uri, values);
        // Throws rather than returning an id, so no event is inserted without a calendar.
        if (created == null) {
            throw new IllegalStateException("no calendar account");
        }
        return ContentUris.parseId(created);
    }

    /**
     * Adds an event at reminderTime with an alert previousDate days before it.
     */
    public static void addCalendarEvent(Context context, String title, String description, long reminderTime, int previousDate) {
        long calId = checkAndAddCalendarAccount(context);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.DTSTART, reminderTime);
        // Each event lasts ten minutes: 10 * 60 * 1000 = 600000 ms after the start.
        event.put(CalendarContract.Events.DTEND, reminderTime + 10 * 60 * 1000);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (newEvent == null) {
            throw new IllegalStateException("calendar event not added");
        }
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // Alert lead time in minutes: previousDate 1 gives 1440, 3 gives 4320, and 0 alerts at the
        // start.
        reminder.put(CalendarContract.Reminders.MINUTES, previousDate * 24 * 60);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }

    /**
     * Deletes every event whose title is the given one.
     */
    public static void deleteCalendarEvent(Context context, String title) {
        // The selection names only the title, not the calendar, so same-titled events in other
        // calendars match as well.
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.TITLE + "=?", new String[]{title});
    }
}
