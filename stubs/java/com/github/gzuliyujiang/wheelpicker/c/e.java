// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker.c;

/** Date wheel texts: the year as is, month and day with two digits ("05"). */
public class e {
    public String year(int year) {
        return String.valueOf(year);
    }

    public String month(int month) {
        return String.format("%02d", month);
    }

    public String day(int day) {
        return String.format("%02d", day);
    }
}
