/*
 * Gives the current time as epoch milliseconds, as formatted local text, and as the calendar year.
 */
package com.ls2021.notes.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTimeInString() {
        // Makes a new SimpleDateFormat on every call, because that class is not thread-safe. The
        // default locale and time zone apply, so nine in the morning local time shows as 09:00:00.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
