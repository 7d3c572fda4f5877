/*
 * Lets a user set a new password by typing it twice; only the first entry is sent to the server.
 * onClick trims both fields, checks them, shows a progress dialog and calls request. After that,
 * doInBackground passes the stored password to action.updatePwd, and onSuccess reads the JSON
 * reply. The password field is the state shared between the click and the request, so it must be
 * filled before request is called. The screen hides the base header, uses its own title row with a
 * back arrow, and paints a white status bar with dark icons.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.utils.DialogMaker;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.network.SealHttpAction;

import org.json.JSONObject;

/**
 * Sets or changes the password on the server. REQUEST_CODE_FORGOT links onClick, doInBackground
 * and onSuccess, so all three must use the same request code.
 */
public class PasswordChangeActivity extends BaseHttpActivity implements View.OnClickListener{

    private TextView tv_right;
    private TextView tv_base_title;
    private ImageView iv_left;
    private EditText et_password;
    private EditText et_password_new;
    private Button btn_password_forget;
    /**
     * Holds the trimmed first entry set in onClick, which doInBackground reads later. password_new
     * serves only for the match check.
     */
    private String password;
    private String password_new;
    private boolean flag = false;
    private SharedPreferencesSettings sps;

    /**
     * 启动页面
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PasswordChangeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and closes anything
        // above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_forget);
        // Hides the base class header; this layout's own title row (iv_left, tv_base_title) takes
        // its place.
        setHeadVisibility(View.GONE);
        App.getInstance().addActivity(this);
        sps = new SharedPreferencesSettings(PasswordChangeActivity.this);

        handleMaterialStatusBar();
        // Dark status-bar icons keep them visible against the white bar set just above. Below API
        // 23 this call does nothing.
        setStatusBarMode(this, true);

        initView();
        initListener();
    }

    /**
     * 设置状态栏
     *
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleMaterialStatusBar() {
        // Not supported in < Android 5
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;

        Window window = getWindow();
        // The translucent flag is cleared and bar-background drawing is enabled because
        // setStatusBarColor has no effect without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and while the
        // status bar is translucent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
    }

    /**
     * 动态设置顶部状态栏文字的颜色
     * @param activity
     * @param darkmode
     */
    public static void setStatusBarMode(Activity activity, boolean darkmode) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 on. The current flags are read first
        // so that only this bit changes: darkmode ORs it in for dark icons, and otherwise it is
        // masked out.
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (darkmode) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    private void initView(){
        iv_left = (ImageView) findViewById(R.id.iv_left);
        // The back arrow gets its listener here. initListener adds the button and tv_right;
        // tv_right is hidden and has no case in onClick.
        iv_left.setOnClickListener(this);

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
        tv_base_title = (TextView) findViewById(R.id.tv_base_title);
        tv_base_title .setText("设置密码/修改密码");
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_new = (EditText) findViewById(R.id.et_password_new);
        btn_password_forget = (Button) findViewById(R.id.btn_password_forget);
    }

    private void initListener(){
        tv_right.setOnClickListener(this);
        btn_password_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_password_forget:
                // Trimming means surrounding spaces are ignored in both the emptiness and the
                // equality checks, and an all-space entry counts as empty.
                password = et_password.getText().toString().trim();
                password_new = et_password_new.getText().toString().trim();

                // Checks run in order and stop at the first failure: empty first entry, empty
                // second entry, then mismatch. The request is sent only when all three pass.
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(PasswordChangeActivity.this, R.string.password_limit, Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(password_new)) {
                    Toast.makeText(PasswordChangeActivity.this, R.string.password_again_limit, Toast.LENGTH_SHORT).show();
                }else if (!password.equals(password_new)) {
                    Toast.makeText(PasswordChangeActivity.this, R.string.double_password_limit, Toast.LENGTH_SHORT).show();
                }else{
                    DialogMaker.showProgressDialog(PasswordChangeActivity.this, getString(R.string.text_load), false);
                    // The progress dialog shown just before stays up until onSuccess or onFailure
                    // dismisses it; both do that first.
                    request(SealHttpAction.REQUEST_CODE_FORGOT);
                }
                break;
        }
    }

    @Override
    public Object doInBackground(int requestId, String id) {
        Object object = null;
        switch (requestId) {
            case SealHttpAction.REQUEST_CODE_FORGOT:
                // Any other request id leaves object null.
                object = action.updatePwd(password);
                break;
        }
        return object;
    }

    @Override
    public void onSuccess(int requestId, Object result) {
        DialogMaker.dismissProgressDialog();
        // A null result skips parsing, so the dialog closes with no message and the form stays
        // open.
        if(result!=null){
            String jsonStr = null;
            switch (requestId) {
                case SealHttpAction.REQUEST_CODE_FORGOT:
                    try {
                        jsonStr = (String) result;
                        JSONObject obj = new JSONObject(jsonStr);
                        // getString turns a numeric code into text, so both 200 and "200" match.
                        // On a match, a toast is shown and the screen closes.
                        if(obj.getString("code").equals("200")){
                            Toast.makeText(PasswordChangeActivity.this, "设置密码/修改密码成功", Toast.LENGTH_SHORT).show();

                            finish();
                        }else{
                            // For any other code, the server's message is shown and the form stays
                            // for another try.
                            Toast.makeText(PasswordChangeActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }  catch (Exception e) {
                        // A result that is not a String, malformed JSON, or a missing code or
                        // message key ends up here and is only printed.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestId, int httpCode, Object result) {
        // Failure only closes the dialog: the user gets no message, and the fields keep their
        // values for a retry.
        DialogMaker.dismissProgressDialog();
    }
}
