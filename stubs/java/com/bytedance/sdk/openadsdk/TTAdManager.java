// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: it hands
// back plain placeholder ads and loads nothing from the network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
