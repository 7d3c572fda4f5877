/*
 * Runs the launch screen: on first start it shows a privacy-agreement dialog that the user must
 * accept before the SDK is initialised, and on later starts it initialises the SDK at once. Both
 * routes then issue request code 8, which doInBackground maps to action.getAppAd. onSuccess reads
 * the JSON reply and always ends in start(), which decides the static App.isShowAd flag from the
 * reply and the installed version code. onFailure instead shows tv_hint and goes straight on.
 * Either way startJumpActivity opens MainTabNewActivity and finishes this screen, so the user
 * cannot navigate back to it.
 */
package com.ls2021.notes.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.utils.PreferenceUtils;
import com.ls2021.notes.utils.ScreenUtil;
import com.ls2021.notes.utils.StatusBarCompat;
import com.ls2021.notes.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseHttpActivity {
    private TextView tv_copyright;
    private TextView tv_hint;
    /**
     * Held in a field so that a second call to showPrivacyProtocolDialog can see an
     * already-visible dialog and return, and so the button listeners can dismiss it.
     */
    private Dialog mDialog;
    /**
     * Stores the IS_AGREE_PRIVACY_PROTOCOL flag, which decides whether the dialog is shown again
     * on the next launch.
     */
    private PreferenceUtils mPreferenceUtils;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalash);
        setHeadVisibility(View.GONE);
        mPreferenceUtils = new PreferenceUtils(this);
        App.getInstance().addActivity(this);
        StatusBarCompat.translucentStatusBar(this);
        // The flag defaults to false, so a fresh install always gets the dialog. Only the dialog's
        // agree button sets it to true.
        if (!mPreferenceUtils.getBooleanParam("IS_AGREE_PRIVACY_PROTOCOL", false)) {
            showPrivacyProtocolDialog();
        } else {
            // The SDK is initialised before the ad request, in the same order the agree button
            // uses.
            App.getInstance().initSdk();
            request(8);
        }
        // These lookups run after request(8) has been issued, so tv_hint is bound by the time
        // onFailure can read it.
        tv_copyright = (TextView) findViewById(R.id.tv_copyright);
        tv_copyright.setText("Copyright 2021-" + TimeUtils.getYear() + " all right reserved");
        tv_hint = (TextView) findViewById(R.id.tv_hint);

    }

    /**
     * Builds a full-screen, title-less dialog that cannot be cancelled. It has two underlined
     * links that open ProgressWebActivity, an agree button that saves consent and continues
     * start-up, and a decline button that closes the activity. Any exception while building it is
     * printed and swallowed, which leaves the splash on screen with no dialog.
     */
    public void showPrivacyProtocolDialog() {
        try {
            // Returns early while the dialog is already showing, so repeated calls never stack
            // dialogs.
            if (mDialog != null && mDialog.isShowing()) {
                return;
            }
            mDialog = new Dialog(this, R.style.dialog_default_style);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.customview_privacy_protocol, null);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // requestWindowFeature is called before setContentView, which is the order the
            // platform needs.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(view);
            mDialog.getWindow().setWindowAnimations(R.style.AppBaseTheme);
            WindowManager.LayoutParams lay = mDialog.getWindow().getAttributes();
            mDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // With both cancel paths turned off, Back and outside touches do nothing, so the user
            // can only leave through the agree or decline button.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            LinearLayout ll_layout = (LinearLayout) mDialog.findViewById(R.id.ll_layout);
            ViewGroup.LayoutParams layoutParams = ll_layout.getLayoutParams();
            // The dialog body is sized to ScreenUtil.getDialogWidth() instead of the width from
            // the layout file. init(this) runs first so the helper has this screen's metrics.
            ScreenUtil.init(this);
            layoutParams.width = ScreenUtil.getDialogWidth();
            ll_layout.setLayoutParams(layoutParams);
            TextView content = (TextView) mDialog.findViewById(R.id.content);
            // The two characters prefixed here are painted transparent over the range 0 to 2. They
            // take up space but stay invisible, which gives the first line of the agreement text a
            // visual indent.
            SpannableStringBuilder style = new SpannableStringBuilder("缩进" + getText(R.string.privacy_protocol_content));
            style.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setText(style);
            // Lets long agreement text scroll inside the fixed-size TextView.
            content.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView content1 = (TextView) mDialog.findViewById(R.id.privacy_protocol_content1);
            // The underline makes this text read as a link. A tap opens the user agreement page at
            // App.YhXieYi.
            content1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            content1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SplashActivity.this, ProgressWebActivity.class);
                    intent.putExtra("title", getString(R.string.user_agreement));
                    intent.putExtra("url", App.YhXieYi);
                    startActivity(intent);
                }
            });
            TextView content2 = (TextView) mDialog.findViewById(R.id.privacy_protocol_content2);
            content2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            content2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SplashActivity.this, ProgressWebActivity.class);
                    intent.putExtra("title", getString(R.string.privacy_agreement));
                    intent.putExtra("url", App.YsXieYi);
                    startActivity(intent);
                }
            });
            ((TextView) mDialog.findViewById(R.id.yes)).setText(getString(R.string.privacy_protocol_agree));
            mDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Consent is persisted before the SDK is initialised and the request is sent,
                    // so the next launch takes the else branch in onCreate.
                    mPreferenceUtils.saveParam("IS_AGREE_PRIVACY_PROTOCOL", true);
                    App.getInstance().initSdk();
                    request(8);
                    mDialog.dismiss();
                }
            });
            mDialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            ((TextView) mDialog.findViewById(R.id.cancel)).setText(getString(R.string.privacy_protocol_unagree));
            mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Declining neither saves consent nor initialises anything. The activity
                    // simply finishes, and the dialog appears again on the next launch.
                    mDialog.dismiss();
                    finish();
                }
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startJumpActivity() {
        // finish() follows so that Back from the main screen does not return to the splash.
        startActivity(new Intent(SplashActivity.this, MainTabNewActivity.class));
        finish();

    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        // Only code 8 has a call. Any other code yields null, which onSuccess turns into
        // start(false, "").
        switch (requestCode) {
            case 8:
                return action.getAppAd();
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Every branch below ends in exactly one start() call, so a null, non-200, empty or
        // malformed reply still moves on to the main screen, only with ads off.
        if (result != null) {
            switch (requestCode) {
                case 8: {//启动页广告
                    try {
                        String resultString = (String) result;
                        JSONObject resultObject = new JSONObject(resultString);
                        int code = resultObject.getInt("code");
                        if (code == 200) {
                            JSONArray array = resultObject.getJSONArray("data");
                            if (array.length() > 0) {
                                // Only the first element of data is used. Any further entries are
                                // ignored.
                                JSONObject object = array.getJSONObject(0);
                                String switchStatus = object.getString("switchStatus");
                                String switchUrl = "";
                                // A missing, empty or literal "null" switchUrl (in any case)
                                // becomes "". start() then fails to parse it and keeps its large
                                // default.
                                if (object.has("switchUrl")) {
                                    switchUrl = object.getString("switchUrl");
                                    //判断是否包含null
                                    if (TextUtils.isEmpty(switchUrl) || "null".equals(switchUrl.toLowerCase())) {
                                        switchUrl = "";
                                    }
                                }
                                // Only the exact string "1" turns the ad on. Every other
                                // switchStatus value, including an empty string, turns it off.
                                if ("1".equals(switchStatus)) {//打开广告
                                    start(true, switchUrl);
                                } else {//关闭广告
                                    start(false, switchUrl);
                                }
                            } else {
                                start(false, "");
                            }
                        } else {
                            start(false, "");
                        }
                    } catch (Exception e) {
                        start(false, "");
                    }
                }
                break;
            }
        } else {
            start(false, "");
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object message) {
        // On a failed ad request the hint becomes visible, and the code jumps straight on without
        // calling start(). App.isShowAd is therefore left at whatever value it held before.
        tv_hint.setVisibility(View.VISIBLE);
        startJumpActivity();
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            int version = info.versionCode;
            return version;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            return 1;
        }
    }

    /**
     * Despite its parameter name, currentVersion receives the switchUrl value from the reply. The
     * ad stays on only if the server enabled it and that value does not parse to the installed
     * version code. Example: with isShowAd true and versionCode 12, "12" gives false and "11"
     * gives true. An empty or non-numeric string keeps 100000000, so the ad stays on unless the
     * app's version code is exactly that number.
     */
    public void start(boolean isShowAd, String currentVersion) {
        int oldVersion = getAppVersionCode(SplashActivity.this);
        // This default applies whenever parsing fails. The empty catch below is what allows the
        // fallback.
        int cvsion = 100000000;
        try {
            cvsion = Integer.parseInt(currentVersion);
        } catch (Exception e) {
        }
        isShowAd = isShowAd && cvsion != oldVersion;
        // The decision is written to the static App field before the jump, so it is already set
        // when the next activity starts.
        App.isShowAd = isShowAd;
        startJumpActivity();
    }
}
