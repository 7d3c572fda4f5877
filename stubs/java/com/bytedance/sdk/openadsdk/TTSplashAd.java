// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: it hands
// back plain placeholder ads and loads nothing from the network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A full-screen placeholder ad. SECONDS seconds after its view is on screen it ends with
 * onAdTimeOver; its "跳过" view ends it at once with onAdSkip.
 */
public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    static final int SECONDS = 3;
    /** The placeholder opens nothing; 4 would be a download ad. */
    private static final int INTERACTION_TYPE = 2;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private FrameLayout view;
    private boolean started, ended;

    private final Runnable timeOver = () -> {
        ended = true;
        if (listener != null) listener.onAdTimeOver();
    };

    TTSplashAd(Context context) {
        this.context = context;
    }

    public View getSplashView() {
        if (view != null) return view;
        view = TTAdNative.placeholder(context);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, INTERACTION_TYPE);
        });
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x80000000);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        skip.setPadding(pad, pad / 2, pad, pad / 2);
        skip.setOnClickListener(v -> {
            if (ended) return;
            ended = true;
            handler.removeCallbacks(timeOver);
            if (listener != null) listener.onAdSkip();
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(pad * 2, pad * 4, pad * 2, 0);
        view.addView(skip, lp);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (started) return;
                started = true;
                handler.post(() -> {
                    if (listener != null) listener.onAdShow(view, INTERACTION_TYPE);
                });
                handler.postDelayed(timeOver, SECONDS * 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(timeOver);
            }
        });
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    /** The placeholder downloads nothing, so the listener only hears that it is idle. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        listener.onIdle();
    }
}
