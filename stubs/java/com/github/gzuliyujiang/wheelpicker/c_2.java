// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker;

import android.content.Context;

import com.github.gzuliyujiang.wheelpicker.a.e;
import com.github.gzuliyujiang.wheelpicker.widget.DateTimeWheelLayout;

/** Date and time picker dialog. */
public class c_2 extends WheelDialog {
    private e listener;

    public c_2(Context context) {
        super(context, new DateTimeWheelLayout(context));
    }

    public void a(e listener) {
        this.listener = listener;
    }

    public DateTimeWheelLayout h() {
        return (DateTimeWheelLayout) wheels;
    }

    @Override
    void onOk() {
        DateTimeWheelLayout w = h();
        if (listener != null) {
            listener.onDatimePicked(w.getYearWheelView().getValue(), w.getMonthWheelView().getValue(), w.getDayWheelView().getValue(),
                    w.getHourWheelView().getValue(), w.getMinuteWheelView().getValue(), w.getSecondWheelView().getValue());
        }
    }
}
