// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: it hands
// back plain placeholder ads and loads nothing from the network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A feed ad drawn by the SDK: render() makes its placeholder view. */
public class TTNativeExpressAd {
    /**
     * The SDK's listener also has onAdClicked, onAdShow and onRenderFail.
     */
    public interface ExpressAdInteractionListener {
        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private final float width, height;
    private View view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, float widthDp, float heightDp) {
        this.context = context;
        this.width = widthDp;
        // A height of 0 becomes a fixed 100 dp here; the SDK fits the height to the ad.
        this.height = heightDp > 0 ? heightDp : 100;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        view = TTAdNative.placeholder(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? (int) (width * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (height * density)));
        if (listener != null) listener.onRenderSuccess(view, width, height);
    }

    /** The rendered view, null before render(). */
    public View getExpressAdView() {
        return view;
    }
}
