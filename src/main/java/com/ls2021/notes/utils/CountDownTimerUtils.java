/*
 * Turns a TextView into a countdown. CountDownTimer calls onTick every countDownInterval ms while
 * time remains, then calls onFinish, which puts the retry text back and enables the view again.
 */
package com.ls2021.notes.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the "get code" button, which stays disabled until the time is over.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The view is disabled on every tick, so calling start() alone locks it. The seconds shown
        // are truncated, so 59,900 ms shows 59.
        mTextView.setEnabled(false);
        mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setEnabled(true);
    }
}
