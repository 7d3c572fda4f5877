// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: it hands
// back plain placeholder ads and loads nothing from the network.
package com.bytedance.sdk.openadsdk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The countdown badge of the SDK's own splash layout; the app only hides it. */
public class TTCountdownView extends View {
    public TTCountdownView(Context context) {
        super(context);
    }

    public TTCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
