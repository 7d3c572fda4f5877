// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker.a;

/** Told the date and time picked (hour 0-23). */
public interface e {
    void onDatimePicked(int year, int month, int day, int hour, int minute, int second);
}
