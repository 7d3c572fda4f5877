// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;

import com.github.gzuliyujiang.wheelpicker.b.b_2;

/** Year, month, day, hour, minute and second wheels. */
public class DateTimeWheelLayout extends WheelLayout {
    public DateTimeWheelLayout(Context context) {
        super(context, YEAR, MONTH, DAY, HOUR, MINUTE, SECOND);
    }

    /** The range; the start is shown first. */
    public void a(b_2 start, b_2 end) {
        range(values(start), values(end), values(start));
    }

    /** Labels shown after the year, month and day. */
    public void a(String year, String month, String day) {
        labels(YEAR, year, month, day);
    }

    /** Labels shown after the hour, minute and second. */
    public void b(String hour, String minute, String second) {
        labels(HOUR, hour, minute, second);
    }

    private static int[] values(b_2 t) {
        return new int[]{t.date.year, t.date.month, t.date.day, t.time.hour, t.time.minute, t.time.second};
    }
}
