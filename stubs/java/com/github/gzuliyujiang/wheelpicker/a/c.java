// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker.a;

/** Told the date picked: year, month 1-12, day of month. */
public interface c {
    void onDatePicked(int year, int month, int day);
}
