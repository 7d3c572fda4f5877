// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.c.e;
import com.github.gzuliyujiang.wheelpicker.c.f;

import java.util.Calendar;

/**
 * A row of wheels (year, month, day, hour, minute, second in that order, some of them) held
 * between a lower and an upper bound: each wheel's range follows the wheels before it, so the
 * days follow the month and the bounds only cut the wheels while the earlier ones sit on them.
 */
public class WheelLayout extends LinearLayout {
    static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4, SECOND = 5;
    private final int[] kinds;
    final Wheel[] wheels;
    final int[] lower, upper;
    private e dateFormatter;
    private f timeFormatter;
    private boolean twelveHour;

    WheelLayout(Context context, int... kinds) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        this.kinds = kinds;
        wheels = new Wheel[kinds.length];
        lower = new int[kinds.length];
        upper = new int[kinds.length];
        Calendar now = Calendar.getInstance();
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; i < kinds.length; i++) {
            final int kind = kinds[i];
            Wheel w = new Wheel(context);
            w.format = v -> format(kind, v);
            w.onChange = this::cascade;
            w.put(now.get(fields[kind]) + (kind == MONTH ? 1 : 0));
            lower[i] = kind == YEAR ? now.get(Calendar.YEAR) - 50 : kind == MONTH || kind == DAY ? 1 : 0;
            upper[i] = kind == YEAR ? now.get(Calendar.YEAR) + 50 : kind == MONTH ? 12 : kind == DAY ? 31 : kind == HOUR ? 23 : 59;
            wheels[i] = w;
            addView(w, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        cascade();
    }

    void cascade() {
        boolean atLower = true, atUpper = true;
        for (int i = 0; i < wheels.length; i++) {
            Wheel w = wheels[i];
            int kind = kinds[i];
            int min = kind == MONTH || kind == DAY ? 1 : 0;
            int max = kind == YEAR ? 9999 : kind == MONTH ? 12 : kind == DAY ? daysInMonth() : kind == HOUR ? 23 : 59;
            if (atLower) min = Math.max(min, lower[i]);
            if (atUpper) max = Math.min(max, upper[i]);
            w.setRange(min, max);
            // A hidden day or second wheel stands at its first value.
            if (w.getVisibility() == GONE && (kind == DAY || kind == SECOND)) w.put(min);
            atLower = atLower && w.getValue() == lower[i];
            atUpper = atUpper && w.getValue() == upper[i];
        }
    }

    private int daysInMonth() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(wheel(YEAR).getValue(), wheel(MONTH).getValue() - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private String format(int kind, int v) {
        // In 12-hour mode this stub puts the half-day word in front of the hour on the hour wheel
        // itself and keeps the values 0 to 23, while the library shows the half of the day on a
        // separate meridiem wheel.
        if (kind == HOUR && twelveHour) return (v < 12 ? "上午" : "下午") + (v % 12 == 0 ? 12 : v % 12);
        if (kind <= DAY && dateFormatter != null) {
            return kind == YEAR ? dateFormatter.year(v) : kind == MONTH ? dateFormatter.month(v) : dateFormatter.day(v);
        }
        if (kind >= HOUR && timeFormatter != null) {
            return kind == HOUR ? timeFormatter.hour(v) : kind == MINUTE ? timeFormatter.minute(v) : timeFormatter.second(v);
        }
        return String.valueOf(v);
    }

    private Wheel wheel(int kind) {
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i] == kind) return wheels[i];
        }
        return null;
    }

    /** Sets the bounds and the value, one number per wheel. */
    void range(int[] lower, int[] upper, int[] value) {
        System.arraycopy(lower, 0, this.lower, 0, lower.length);
        System.arraycopy(upper, 0, this.upper, 0, upper.length);
        for (int i = 0; i < wheels.length; i++) wheels[i].put(value[i]);
        cascade();
    }

    void labels(int firstKind, String... labels) {
        for (int i = 0; i < labels.length; i++) {
            Wheel w = wheel(firstKind + i);
            if (w != null) w.label = labels[i] == null ? "" : labels[i];
        }
        refresh();
    }

    private void refresh() {
        for (Wheel w : wheels) {
            w.requestLayout();
            w.invalidate();
        }
    }

    /** 0: year, month, day; 1: year, month; 2: month, day. */
    public void setDateMode(int mode) {
        // Every mode but 1 and 2 shows all three date wheels here, -1 included, while the
        // library's DateMode.NONE (-1) hides the date wheels.
        show(YEAR, mode != 2);
        show(DAY, mode != 1);
        cascade();
    }

    /** 0: 24-hour h:m; 1: 24-hour h:m:s; 2: 12-hour h:m; 3: 12-hour h:m:s. */
    public void setTimeMode(int mode) {
        // A mode of -1 gives 24-hour hours and minutes here, while the library's TimeMode.NONE
        // (-1) hides the time wheels.
        twelveHour = mode >= 2;
        show(SECOND, mode == 1 || mode == 3);
        cascade();
        refresh();
    }

    private void show(int kind, boolean shown) {
        Wheel w = wheel(kind);
        if (w != null) w.setVisibility(shown ? VISIBLE : GONE);
    }

    public void setDateFormatter(e formatter) {
        dateFormatter = formatter;
        refresh();
    }

    public void setTimeFormatter(f formatter) {
        timeFormatter = formatter;
        refresh();
    }

    public void setCurtainEnabled(boolean enabled) {
        for (Wheel w : wheels) w.curtain = enabled;
        refresh();
    }

    public void setCurtainColor(int color) {
        for (Wheel w : wheels) w.curtainColor = color;
        refresh();
    }

    public void setIndicatorEnabled(boolean enabled) {
        for (Wheel w : wheels) w.indicator = enabled;
        refresh();
    }

    public void setIndicatorColor(int color) {
        for (Wheel w : wheels) w.indicatorColor = color;
        refresh();
    }

    public void setIndicatorSize(float size) {
        for (Wheel w : wheels) w.indicatorSize = size;
        refresh();
    }

    public void setTextColor(int color) {
        for (Wheel w : wheels) w.textColor = color;
        refresh();
    }

    public void setSelectedTextColor(int color) {
        for (Wheel w : wheels) w.selectedTextColor = color;
        refresh();
    }

    /** The wheels, or null where this layout has none of that kind. */
    public Wheel getYearWheelView() {
        return wheel(YEAR);
    }

    public Wheel getMonthWheelView() {
        return wheel(MONTH);
    }

    public Wheel getDayWheelView() {
        return wheel(DAY);
    }

    public Wheel getHourWheelView() {
        return wheel(HOUR);
    }

    public Wheel getMinuteWheelView() {
        return wheel(MINUTE);
    }

    public Wheel getSecondWheelView() {
        return wheel(SECOND);
    }
}
