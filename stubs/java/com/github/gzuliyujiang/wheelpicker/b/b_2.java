// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker.b;

/** A date with a time of day. */
public class b_2 {
    public final a_2 date;
    public final c time;

    public b_2(a_2 date, c time) {
        this.date = date;
        this.time = time;
    }

    /** Now. */
    public static b_2 a() {
        return new b_2(a_2.a(), c.a());
    }

    /** Now, the given number of years on. */
    public static b_2 a(int years) {
        return new b_2(a_2.a(years), c.a());
    }
}
