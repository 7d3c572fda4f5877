/*
 * Shows a short toast through the application context, so the toast does not depend on the calling
 * screen staying alive.
 */
package com.ls2021.notes.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * The short toast the ad screens show.
 */
public class TToast {
    public static void show(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
