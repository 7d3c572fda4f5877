/*
 * Activity whose View-taking methods each build a wheel picker, configure its wheel layout's
 * modes, labels, formatters or colours, and show it. The three pick callbacks, required by the
 * interfaces the class implements, show the picked values in a toast.
 */
package com.ls2021.notes.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.github.gzuliyujiang.wheelpicker.a.c;
import com.github.gzuliyujiang.wheelpicker.a.e;
import com.github.gzuliyujiang.wheelpicker.a.j;
import com.github.gzuliyujiang.wheelpicker.b.a_2;
import com.github.gzuliyujiang.wheelpicker.b.b_2;
import com.github.gzuliyujiang.wheelpicker.c.f;
import com.github.gzuliyujiang.wheelpicker.c_2;
import com.github.gzuliyujiang.wheelpicker.d;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.ls2021.notes.App;
import com.ls2021.notes.R;

/**
 * 日期时间选择
 * 区分年月日时分秒
 *
 */
public class DateTimePickerActivity extends FragmentActivity implements c, e, j {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_date_time);
        // The activity adds itself to the App instance in onCreate.
        App.getInstance().addActivity(this);
    }

    @Override
    public void onDatePicked(int year, int month, int day) {
        // Values are joined without zero padding: year 2021, month 3, day 5 shows "2021-3-5".
        Toast.makeText(this, year + "-" + month + "-" + day, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTimePicked(int hour, int minute, int second) {
        Toast.makeText(this, hour + ":" + minute + ":" + second, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDatimePicked(int year, int month, int day, int hour, int minute, int second) {
        // The same unpadded joining applies, so 2021, 3, 5, 9, 7, 0 shows "2021-3-5 9:7:0".
        Toast.makeText(this, year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second, Toast.LENGTH_SHORT).show();
    }

    public void onYearMonthDayTime(View view) {
        c_2 picker = new c_2(this);
        picker.a(this);
        picker.h().setDateMode(0);
        picker.h().setTimeMode(0);
        picker.h().a(b_2.a(), b_2.a(10));
        picker.h().a("年", "月", "日");
        picker.h().b("时", "分", "");
        picker.show();
    }

    public void onYearMonthDay(View view) {
        com.github.gzuliyujiang.wheelpicker.b_2 picker = new com.github.gzuliyujiang.wheelpicker.b_2(this);
        picker.a(this);
        picker.d(240);
        // Android colour ints are ARGB, so the leading byte here (EE) is the alpha.
        picker.a(0xEEDDDDDD);
        picker.e().setBackgroundColor(0xFFCCCCCC);
        DateWheelLayout wheelLayout = picker.g();
        wheelLayout.setDateMode(0);
        wheelLayout.a("年", "月", "日");
        wheelLayout.a(a_2.a(), a_2.a(30), a_2.a(10));
        wheelLayout.setCurtainEnabled(true);
        // Opaque colours use FF as the alpha byte; 0xCCCC0000 for the text below is partly
        // transparent.
        wheelLayout.setCurtainColor(0xffCC0000);
        wheelLayout.setIndicatorEnabled(true);
        wheelLayout.setIndicatorColor(0xffff0000);
        // Twice the display density: on a screen with density 3 the indicator size is 6.
        wheelLayout.setIndicatorSize(view.getResources().getDisplayMetrics().density * 2);
        wheelLayout.setTextColor(0xCCCC0000);
        wheelLayout.setSelectedTextColor(0xFF00ff00);
        // Alpha 0x90 lets each wheel's background show some of the layout behind it.
        wheelLayout.getYearWheelView().setBackgroundColor(0x90CCCCCC);
        wheelLayout.getMonthWheelView().setBackgroundColor(0x90CCCCCC);
        wheelLayout.getDayWheelView().setBackgroundColor(0x90CCCCCC);
        picker.show();
    }

    public void onYearMonth(View view) {
        com.github.gzuliyujiang.wheelpicker.b_2 picker = new com.github.gzuliyujiang.wheelpicker.b_2(this);
        picker.d(240);
        picker.a(this);
        picker.g().setDateMode(1);
        picker.g().a("年", "月", "");
        picker.show();
    }

    public void onMonthDay(View view) {
        com.github.gzuliyujiang.wheelpicker.b_2 picker = new com.github.gzuliyujiang.wheelpicker.b_2(this);
        picker.d(200);
        picker.a(this);
        picker.g().setDateMode(2);
        picker.g().setDateFormatter(new com.github.gzuliyujiang.wheelpicker.c.e());
        picker.show();
    }

    public void onTime12(View view) {
        d picker = new d(this);
        picker.d(140);
        picker.a(this);
        picker.g().setTimeMode(2);
        picker.g().a(":", "", "");
        picker.g().setDefaultValue(com.github.gzuliyujiang.wheelpicker.b.c.a());
        picker.show();
    }

    public void onTime24(View view) {
        d picker = new d(this);
        picker.a(this);
        picker.g().setTimeMode(1);
        picker.g().setTimeFormatter(new f());
        picker.g().setDefaultValue(com.github.gzuliyujiang.wheelpicker.b.c.a());
        picker.show();
    }

    public void onBirthday(View view) {
        com.github.gzuliyujiang.wheelpicker.a_2 picker = new com.github.gzuliyujiang.wheelpicker.a_2(this);
        picker.a(this);
        picker.a(1991, 11, 11);
        picker.show();
    }
}
