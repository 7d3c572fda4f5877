// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker;

import android.content.Context;

/** Birthday picker dialog: a date picker from 1900 to today. */
public class a_2 extends b_2 {
    public a_2(Context context) {
        super(context);
        a(1990, 1, 1);
    }

    /** The date shown first. */
    public void a(int year, int month, int day) {
        g().a(new com.github.gzuliyujiang.wheelpicker.b.a_2(1900, 1, 1), com.github.gzuliyujiang.wheelpicker.b.a_2.a(),
                new com.github.gzuliyujiang.wheelpicker.b.a_2(year, month, day));
    }
}
