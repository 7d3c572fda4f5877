// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;

import com.github.gzuliyujiang.wheelpicker.b.c;

/** Hour, minute and second wheels. */
public class TimeWheelLayout extends WheelLayout {
    public TimeWheelLayout(Context context) {
        super(context, HOUR, MINUTE, SECOND);
    }

    /** Labels shown after the hour, minute and second. */
    public void a(String hour, String minute, String second) {
        labels(HOUR, hour, minute, second);
    }

    public void setDefaultValue(c time) {
        range(lower, upper, new int[]{time.hour, time.minute, time.second});
    }
}
