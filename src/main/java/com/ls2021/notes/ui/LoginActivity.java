/*
 * Shows a login screen that requires the agreement checkbox to be ticked, then sends the entered
 * phone number and password through the inherited request mechanism using the login request code.
 * onClick stores the trimmed inputs in fields. doInBackground reads those fields to call
 * action.login2, and onSuccess parses the returned JSON text, saving the token and user details
 * through SharedPreferencesSettings before closing the screen. Other taps open registration,
 * password reset, password change or one of two agreement pages in ProgressWebActivity.
 */
package com.ls2021.notes.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.utils.DialogMaker;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.network.SealHttpAction;

import org.json.JSONObject;

/**
 * Serves as the single click listener for every view wired in onCreate, initView and initListener,
 * and dispatches by view id in onClick.
 */
public class LoginActivity extends BaseHttpActivity implements View.OnClickListener {

    private TextView tv_right;
    /**
     * 用户协议
     */
    private TextView tv_protocol;
    /**
     * 隐私协议
     */
    private TextView tv_protocol2;
    private CheckBox checkBox_check;

    private EditText et_phone;
    private EditText et_password;
    private Button btn_login;
    private TextView tv_register;
    private TextView tv_forgot_password;
    private LinearLayout ll_set_password;

    private TextView tv_base_title;
    /**
     * 是否选择
     */
    private boolean isAgree = false;
    /**
     * Created at the end of onCreate, before any click can start a login, so onSuccess can write
     * to it.
     */
    private SharedPreferencesSettings sps;

    /**
     * Starts the login screen from any context with CLEAR_TOP and SINGLE_TOP, so an existing
     * instance on the task is reused instead of stacked, then calls App finishAll. Exceptions are
     * only printed, so callers get no failure signal.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            App.getInstance().finishAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setHeadVisibility(View.GONE);
        App.getInstance().addActivity(this);
        handleMaterialStatusBar();
        setStatusBarMode(this, true);
        initView();
        // iv_left is wired here rather than in initListener, and onClick simply finishes the
        // screen for it.
        findViewById(R.id.iv_left).setOnClickListener(this);
        initListener();
        sps = new SharedPreferencesSettings(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleMaterialStatusBar() {
        // setStatusBarColor exists only from Lollipop, so older versions return without touching
        // the window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        // The status bar colour takes effect only when translucent status is off and system-bar
        // background drawing is on, which is why both flags are set before the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
    }

    public static void setStatusBarMode(Activity activity, boolean isFontDark) {
        // The light-status-bar flag exists only from Marshmallow, so on older versions this call
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                // True ORs the flag in so icons turn dark over the white bar. False clears only
                // that bit and leaves the other visibility flags as they were.
                if (isFontDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }


    private void initView() {
        checkBox_check = (CheckBox) findViewById(R.id.checkBox_check);
        checkBox_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The login branch checks this field instead of reading the checkbox directly.
                isAgree = isChecked;
            }
        });
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_protocol2 = (TextView) findViewById(R.id.tv_protocol2);
        tv_forgot_password = (TextView) findViewById(R.id.tv_forgot_password);
        tv_base_title = (TextView) findViewById(R.id.tv_base_title);
        tv_base_title.setText(R.string.user_login);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        ll_set_password = (LinearLayout) findViewById(R.id.ll_set_password);
    }

    private void initListener() {
        tv_right.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        tv_protocol2.setOnClickListener(this);
        tv_forgot_password.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        ll_set_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
            // tv_right and tv_register fall through to the same registration screen.
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_protocol:
                ProgressWebActivity.start(this, getString(R.string.auth_intro), App.YhXieYi);
                break;
            case R.id.tv_protocol2:
                ProgressWebActivity.start(this, getString(R.string.private_intro), App.YsXieYi);
                break;
            case R.id.tv_forgot_password:
                //忘记密码
                startActivity(new Intent(this, com.ls2021.notes.ui.PasswordForgotFirstActivity.class));
                break;
            case R.id.btn_login:
                //登录
                if (!isAgree) {
                    Animation shark = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shark);
                    View layout = findViewById(R.id.ll_yh_ys_root);
                    layout.startAnimation(shark);
                    Toast.makeText(this, "请勾选并阅读理解平台用户协议和隐私协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The inputs are kept in fields because doInBackground reads phone and password
                // rather than taking them as arguments, so they must be set before request is
                // called.
                phone = et_phone.getText().toString().trim();
                password = et_password.getText().toString().trim();
                // Phone is checked first, so with both fields empty only the phone prompt appears.
                // A password of only spaces trims to empty and is rejected.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, R.string.please_input_pwd, Toast.LENGTH_SHORT).show();
                } else {
                    // This dialog is dismissed in both onSuccess and onFailure.
                    DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                    request(SealHttpAction.REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.ll_set_password:
                //设置密码
                startActivity(new Intent(this, PasswordChangeActivity.class));
                break;
        }
    }

    /**
     * Written by the login click just before request and read by doInBackground.
     */
    private String phone, password;

    @Override
    public Object doInBackground(int requestCode, String id) {
        // Only REQUEST_CODE_LOGIN is handled. Any other code yields null, which onSuccess ignores
        // after dismissing the dialog.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_LOGIN:
                return action.login2(phone, password);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        // A null result ends here, so the user sees no toast.
        if (result == null) return;
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_LOGIN:
                try {
                    // The result is expected to be the raw JSON text. A non-String result or a
                    // malformed body throws, is caught below and is only printed, so the user gets
                    // no message.
                    String response = (String) result;
                    JSONObject jsonObject = new JSONObject(response);
                    // Success requires code to read as "200", and getString also turns a numeric
                    // 200 into "200". token and userInfo use get calls, so if either is missing an
                    // exception is thrown before anything is saved. The user fields use optString
                    // and become empty strings when absent.
                    if (jsonObject.getString("code").equals("200")) {
                        JSONObject dataJSON = jsonObject.getJSONObject("data");
                        String token = dataJSON.getString("token");
                        JSONObject userInfo = dataJSON.getJSONObject("userInfo");
                        String userCode = userInfo.optString("userCode");
                        String userPhone = userInfo.optString("userPhone");
                        String userName = userInfo.optString("userName");
                        String userUrl = userInfo.optString("userUrl");
                        String vipState = userInfo.optString("vipState");
                        String vipTime = userInfo.optString("vipTime");
                        String vipDay = userInfo.optString("vipDay");
                        String gender = userInfo.optString("gender");
                        String birthDay = userInfo.optString("birthDay");

                        // The token is stored under the key tokenid, while the other values reuse
                        // their JSON field names. All ten values are written before finish closes
                        // the screen.
                        sps.setPreferenceValue("tokenid", token);
                        sps.setPreferenceValue("userCode", userCode);
                        sps.setPreferenceValue("userPhone", userPhone);
                        sps.setPreferenceValue("userName", userName);
                        sps.setPreferenceValue("userUrl", userUrl);
                        sps.setPreferenceValue("vipState", vipState);
                        sps.setPreferenceValue("vipTime", vipTime);
                        sps.setPreferenceValue("vipDay", vipDay);
                        sps.setPreferenceValue("gender", gender);
                        sps.setPreferenceValue("birthDay", birthDay);
                        finish();
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // For any other code, the server's message field is shown. If message is
                        // absent, getString throws and the catch only prints the error.
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int error, Object result) {
        // On failure the progress dialog is only dismissed. No message is shown, and the typed
        // phone and password stay in their fields for another try.
        DialogMaker.dismissProgressDialog();
    }

}
