/*
 * Converts the screen's pixel size to dp using the display density.
 */
package com.ls2021.notes.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in dp, as the ad slots ask for it.
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density: 1080 pixels at density 3.0 gives 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    /** The screen's height in dp. */
    public static float getHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
