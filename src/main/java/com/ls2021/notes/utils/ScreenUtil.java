/*
 * Caches the screen size in static fields. init must run first, or screenWidth is 0 and so is
 * every dialog width.
 */
package com.ls2021.notes.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, read once by init; the dialogs take their width from it.
 */
public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /** A dialog is 85% of the screen's width. */
    public static int getDialogWidth() {
        // For a 1080-pixel screen, 1080 * 0.85 gives 918 pixels. The cast drops any fraction.
        return (int) (screenWidth * 0.85f);
    }
}
