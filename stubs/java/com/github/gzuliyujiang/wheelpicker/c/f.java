// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker.c;

/** Time wheel texts: two digits each ("09"). */
public class f {
    public String hour(int hour) {
        return String.format("%02d", hour);
    }

    public String minute(int minute) {
        return String.format("%02d", minute);
    }

    public String second(int second) {
        return String.format("%02d", second);
    }
}
