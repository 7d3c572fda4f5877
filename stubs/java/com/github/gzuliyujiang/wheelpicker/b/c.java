// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker.b;

import java.util.Calendar;

/** A time of day: hour 0-23, minute, second. */
public class c {
    public final int hour, minute, second;

    public c(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /** Now. */
    public static c a() {
        Calendar cal = Calendar.getInstance();
        return new c(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
    }
}
