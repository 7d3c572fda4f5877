/*
 * init starts the ad SDK with the app id and the app_name string from resources. get only forwards
 * to TTAdSdk.getAdManager, and the screens that show ads use what it returns.
 */
package com.ls2021.notes.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ls2021.notes.R;

/**
 * Starts the ad SDK with the app's ad account, and hands out its manager.
 */
public class TTAdManagerHolder {
    /** The app's id with the ad SDK (a placeholder: the stand-in SDK only needs one set). */
    private static final String APP_ID = "5000000";

    public static void init(Context context) {
        // The SDK is given the application context, so no activity is handed to it.
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                .appId(APP_ID)
                .appName(context.getString(R.string.app_name))
                .build());
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
