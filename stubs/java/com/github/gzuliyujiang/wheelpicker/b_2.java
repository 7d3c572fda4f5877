// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker;

import android.content.Context;

import com.github.gzuliyujiang.wheelpicker.a.c;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;

/** Date picker dialog. */
public class b_2 extends WheelDialog {
    private c listener;

    public b_2(Context context) {
        super(context, new DateWheelLayout(context));
    }

    public void a(c listener) {
        this.listener = listener;
    }

    public DateWheelLayout g() {
        return (DateWheelLayout) wheels;
    }

    @Override
    void onOk() {
        if (listener != null) {
            listener.onDatePicked(g().getYearWheelView().getValue(), g().getMonthWheelView().getValue(), g().getDayWheelView().getValue());
        }
    }
}
