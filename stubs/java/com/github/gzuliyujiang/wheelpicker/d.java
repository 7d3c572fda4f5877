// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker;

import android.content.Context;

import com.github.gzuliyujiang.wheelpicker.a.j;
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;

/** Time picker dialog. */
public class d extends WheelDialog {
    private j listener;

    public d(Context context) {
        super(context, new TimeWheelLayout(context));
    }

    public void a(j listener) {
        this.listener = listener;
    }

    public TimeWheelLayout g() {
        return (TimeWheelLayout) wheels;
    }

    @Override
    void onOk() {
        if (listener != null) {
            listener.onTimePicked(g().getHourWheelView().getValue(), g().getMinuteWheelView().getValue(), g().getSecondWheelView().getValue());
        }
    }
}
