// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;

import com.github.gzuliyujiang.wheelpicker.b.a_2;

/** Year, month and day wheels. */
public class DateWheelLayout extends WheelLayout {
    public DateWheelLayout(Context context) {
        super(context, YEAR, MONTH, DAY);
    }

    /** Labels shown after the year, month and day. */
    public void a(String year, String month, String day) {
        labels(YEAR, year, month, day);
    }

    /** The range and the date shown first (the start when null). */
    public void a(a_2 start, a_2 end, a_2 value) {
        if (value == null) value = start;
        range(new int[]{start.year, start.month, start.day}, new int[]{end.year, end.month, end.day},
                new int[]{value.year, value.month, value.day});
    }
}
