// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker.a;

/** Told the time picked (hour 0-23). */
public interface j {
    void onTimePicked(int hour, int minute, int second);
}
