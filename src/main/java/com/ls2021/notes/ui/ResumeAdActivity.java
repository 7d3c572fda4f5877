/*
 * Shows a full-screen splash ad and finishes the activity as soon as the ad is over or cannot be
 * shown. onCreate hides the countdown view and calls start. start creates the ad-native client,
 * reads the optional slot settings from the intent, then requests the ad with a 3000 ms timeout.
 * Error, timeout, skip, time-over, or a view that cannot be attached each end in closeAd, which
 * only calls finish. onStop sets mForceGoMain, so the next onResume also finishes the screen.
 */
package com.ls2021.notes.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.core.widget.TTCountdownView;
import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.StatusBarCompat;
import com.ls2021.notes.utils.TTAdManagerHolder;
import com.ls2021.notes.utils.TToast;
import com.ls2021.notes.utils.UIUtils;

public class ResumeAdActivity extends BaseHttpActivity {
    private FrameLayout mSplashContainer;
    /**
     * Starts false and is set true by the first onStop; nothing in this class sets it back to
     * false, so every later onResume closes the screen.
     */
    private boolean mForceGoMain;
    private TTAdNative mTTAdNative;
    private TTCountdownView tt_splash_test_btn;
    private SharedPreferencesSettings sps;

    /**
     * Milliseconds, passed as the third argument of loadSplashAd; the onTimeout callback then
     * closes the screen.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Default slot code, replaced only when the intent carries a non-empty "splash_rit" extra.
     */
    private String mCodeId = "887481521";
    /**
     * Selects which AdSlot shape loadSplashAd builds: true adds an express view size, false
     * requests an image size only.
     */
    private boolean mIsExpress = false;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_spalash);
        StatusBarCompat.translucentStatusBar(this,true);
        StatusBarCompat.changeToLightStatusBar(this);
        setHeadVisibility(View.GONE);
        App.getInstance().addActivity(this);

        tt_splash_test_btn = (TTCountdownView) findViewById(R.id.tt_splash_test_btn);
        // Kept hidden from the start; every load callback hides it again rather than showing it.
        tt_splash_test_btn.setVisibility(View.GONE);
        mSplashContainer = (FrameLayout) findViewById(R.id.mSplashContainer);
        // Runs after both views are looked up, because the load callbacks write to
        // tt_splash_test_btn and mSplashContainer.
        start();
    }

    /**
     * A null intent keeps both defaults. A missing or empty "splash_rit" keeps the default code,
     * but mIsExpress is always overwritten, falling back to false when "is_express" is absent.
     */
    private void getExtraInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String codeId = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(codeId)) {
            mCodeId = codeId;
        }
        mIsExpress = intent.getBooleanExtra("is_express", false);
    }

    @Override
    protected void onResume() {
        // Back from the ad's landing page: the ad is over.
        if (mForceGoMain) {
            closeAd();
        }
        // closeAd runs before super.onResume, so finish is requested while the resume is still in
        // progress.
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set after super.onStop, marking that the screen was left at least once.
        mForceGoMain = true;
    }

    public void closeAd() {
    finish();
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot;
        // Both branches request 1080x1920 images with deep links enabled. The express branch also
        // passes the screen width in dp and the height from UIUtils.getHeight.
        if (mIsExpress) {
            //模板广告传入期望广告view的宽、高，单位dp
            float expressViewWidth = UIUtils.getScreenWidthDp(this);
            float expressViewHeight = UIUtils.getHeight(this);
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            adSlot =  new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("xxx","onError.code=" + code);
                Log.e("xxx","onError.message=" + message);
                tt_splash_test_btn.setVisibility(View.GONE);
                closeAd();
            }

            @Override
            public void onTimeout() {
                tt_splash_test_btn.setVisibility(View.GONE);
                closeAd();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad returns without closing, so the screen stays up with an empty
                // container.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                tt_splash_test_btn.setVisibility(View.GONE);
                View view = ad.getSplashView();
                // The view is attached only while the activity is not finishing; otherwise the
                // screen closes at once, and the listeners below are still registered.
                if (view != null && mSplashContainer != null && !ResumeAdActivity.this.isFinishing()) {
                    // Clears the container first, so only the newest splash view is shown.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    closeAd();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        closeAd();
                    }

                    @Override
                    public void onAdTimeOver() {
                        closeAd();
                    }
                });
                // 4: download-type ad
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Flips to true on the first active-download callback and stays true for
                        // this listener.
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    private void showToast(String msg) {
        TToast.show(this,msg);
    }

    /**
     * Order matters: the client must exist and the intent extras must be read before loadSplashAd
     * builds its slot. The client is created from the application context rather than the
     * activity.
     */
    public void start() {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
        getExtraInfo();
        loadSplashAd();
    }
}
