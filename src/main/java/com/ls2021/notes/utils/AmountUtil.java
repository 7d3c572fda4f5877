/*
 * One static conversion for showing server amounts; nothing is kept between calls.
 */
package com.ls2021.notes.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts: the server counts in fen, the screens show yuan.
 */
public class AmountUtil {

    /** Fen to yuan with two decimals: "1500" gives "15.00"; text that is no number gives "0.00". */
    public static String changeF2Y(Context context, String amount) {
        try {
            // Moves the point two places, then rounds half up: "1234.5" becomes 12.345, shown as
            // "12.35"; a null amount reaches the catch through trim.
            return new BigDecimal(amount.trim()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException | NullPointerException e) {
            return "0.00";
        }
    }
}
