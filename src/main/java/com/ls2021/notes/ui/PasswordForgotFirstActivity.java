/*
 * Resets a forgotten password for a phone number in two server calls. Tapping btn_getsms validates
 * the number and requests a code; a successful reply stores smsNo, starts a countdown on that
 * button and shows a toast. Tapping btn_next re-reads every field, validates the entries and sends
 * the reset; a successful reply shows a toast and finishes. The click handlers write phone, sms
 * and password into fields that doInBackground reads, so each request uses the values captured at
 * the last tap. A receiver registered in onCreate and removed in onDestroy closes the screen when
 * its action is broadcast.
 */
package com.ls2021.notes.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.ls2021.notes.utils.CommonUtil;
import com.ls2021.notes.utils.CountDownTimerUtils;
import com.ls2021.notes.utils.DialogMaker;
import com.ls2021.notes.utils.network.SealHttpAction;
import com.ls2021.notes.utils.network.http.HttpException;

import org.json.JSONObject;

/**
 * Password reset without logging in. REQUEST_CODE_SEND_SMS fetches an SMS code, then
 * REQUEST_CODE_FORGOT_FIRST submits the phone, new password, code and the smsNo returned by the
 * first. A close broadcast can also finish this
 * screen.
 */
public class PasswordForgotFirstActivity extends BaseHttpActivity implements View.OnClickListener{

    private TextView tv_right;
    private TextView tv_base_title;
    private ImageView iv_left;
    private TextView btn_getsms;
    private EditText et_phone;
    private EditText et_sms;
    private EditText et_password;
    private EditText et_password_comfirm;
    private Button btn_next;
    /**
     * These fields hold values captured by onClick and read by doInBackground. smsNo instead comes
     * from the code request's reply, and password_comfirm is used only for the match check.
     */
    private String phone;
    private String password;
    private String smsNo;
    private String sms;
    private String password_comfirm;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, which expects the
     * registration to have happened.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * 启动页面
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PasswordForgotFirstActivity.class);
        // These flags bring an existing instance forward and clear the screens above it, rather
        // than opening a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change_first);
        setHeadVisibility(View.GONE);
        App.getInstance().addActivity(this);

        handleMaterialStatusBar();
        setStatusBarMode(this, true);

        // The two password fields are looked up here instead of in initView. onClick reads them,
        // so they must be assigned before any tap.
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_comfirm = (EditText) findViewById(R.id.et_password_comfirm);

        initView();
        initListener();

        // Registered for a single action, so a broadcast with exactly this string finishes the
        // activity for as long as it is alive. The string must match the one checked in onReceive.
        mBroadcastReceiver=new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ls2021.notes.BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST");
        registerReceiver(mBroadcastReceiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate. Without
        // it, the receiver would outlive the finished activity.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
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

        tv_right = (TextView) findViewById(R.id.tv_right);
        // tv_right is hidden and its id has no case in onClick, so the listener added in
        // initListener never acts.
        tv_right.setVisibility(View.GONE);
        tv_base_title = (TextView) findViewById(R.id.tv_base_title);
        tv_base_title .setText(R.string.my_forgot_password);
        btn_getsms = (TextView) findViewById(R.id.btn_getsms);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_sms = (EditText) findViewById(R.id.et_sms);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    private void initListener(){
        iv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        btn_getsms.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_getsms://获取验证码
                // Phone is re-read on every tap, so doInBackground sends whatever number was in
                // the field at this moment.
                phone = et_phone.getText().toString().trim();
                // An empty number shows a toast. A non-empty number that CommonUtil.isMobile
                // rejects matches neither branch, so no message appears and no request starts.
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(PasswordForgotFirstActivity.this , R.string.please_input_phone_limit_pwd , Toast.LENGTH_SHORT).show();
                }else if(CommonUtil.isMobile(phone)){
                    DialogMaker.showProgressDialog(PasswordForgotFirstActivity.this, getString(R.string.text_load), false);
                    // The loading dialog stays up until onSuccess or onFailure dismisses it.
                    request(SealHttpAction.REQUEST_CODE_SEND_SMS);
                }
                break;
            case R.id.btn_next://下一步
                // All four inputs are re-read here, so a number edited after the code was
                // requested is the one that gets submitted.
                phone = et_phone.getText().toString().trim();
                sms = et_sms.getText().toString().trim();
                password = et_password.getText().toString().trim();
                password_comfirm = et_password_comfirm.getText().toString().trim();

                // Checks stop at the first failure, in the order phone, code, password,
                // confirmation, then match. The reset request goes out only when every check
                // passes.
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(PasswordForgotFirstActivity.this , R.string.please_input_phone_limit_pwd , Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(sms)){
                    Toast.makeText(PasswordForgotFirstActivity.this , R.string.sms_limit , Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(password)){
                    Toast.makeText(PasswordForgotFirstActivity.this , R.string.password_limit , Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(password_comfirm)){
                    Toast.makeText(PasswordForgotFirstActivity.this , R.string.password_again_limit , Toast.LENGTH_SHORT).show();
                }else if(!password.equals(password_comfirm)){
                    Toast.makeText(PasswordForgotFirstActivity.this , R.string.double_password_limit , Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(sms)){
                    Toast.makeText(PasswordForgotFirstActivity.this , R.string.sms_limit , Toast.LENGTH_SHORT).show();
                }else{
                    DialogMaker.showProgressDialog(PasswordForgotFirstActivity.this, getString(R.string.text_load), false);
                    request(SealHttpAction.REQUEST_CODE_FORGOT_FIRST);
                }
                break;
        }
    }

    @Override
    public Object doInBackground(int requestId, String id) {
        Object object = null;
        switch (requestId) {
            case SealHttpAction.REQUEST_CODE_SEND_SMS:
                try {
                    // A thrown HttpException is printed, and object stays null for the return
                    // below.
                    object = action.sendSms(phone, 4);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                break;
            case SealHttpAction.REQUEST_CODE_FORGOT_FIRST://修改密码接口
                // smsNo is null unless an earlier code request succeeded, because only that response
                // sets it.
                object = action.forgotPasswordWithoutLogin(phone , password , sms, smsNo);
                break;
        }
        // Ids other than the two handled return null.
        return object;
    }

    @Override
    public void onSuccess(int requestId, Object result) {
        DialogMaker.dismissProgressDialog();
        // A null result only closes the dialog, with no message.
        if(result!=null){
            String jsonStr = null;
            switch (requestId) {
                case SealHttpAction.REQUEST_CODE_SEND_SMS://获取验证码回调处理
                    try {
                        jsonStr = (String) result;
                        JSONObject obj = new JSONObject(jsonStr);
                        // Only a code of 200, numeric or text since getString converts it, stores
                        // smsNo and starts the countdown. A failed send leaves btn_getsms as it
                        // was and smsNo unchanged.
                        if(obj.getString("code").equals("200")){
                            // The "data" value is kept and sent back as smsNo with the reset request.
                            smsNo = obj.getString("data");
                            //倒计时开始
                            new CountDownTimerUtils(btn_getsms, 120000, 1000).start();

                            Toast.makeText(PasswordForgotFirstActivity.this, getString(R.string.sms_ok), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(PasswordForgotFirstActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }  catch (Exception e) {
                        // Non-string results, malformed JSON or missing keys end here and are only
                        // printed, so the user sees nothing.
                        e.printStackTrace();
                    }
                    break;
                case SealHttpAction.REQUEST_CODE_FORGOT_FIRST://修改密码回调处理
                    try {
                        jsonStr = (String) result;
                        JSONObject obj = new JSONObject(jsonStr);
                        // A successful reset shows a toast and closes this screen.
                        if(obj.getString("code").equals("200")){
                            Toast.makeText(PasswordForgotFirstActivity.this, getString(R.string.user_change_password_success), Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            // Any other code shows the server's message and keeps the inputs for
                            // another try.
                            Toast.makeText(PasswordForgotFirstActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }  catch (Exception e) {
                        // Parse or cast failures of the reset reply are printed only, and the
                        // screen stays open.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestId, int httpCode, Object result) {
        // Only the dialog is closed. After a failed code request, smsNo keeps its earlier value
        // and no countdown starts.
        DialogMaker.dismissProgressDialog();
    }

    /**
     * A non-static inner class, so onReceive can call the enclosing activity's finish.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){
            // Compares against the same literal passed to the IntentFilter; the two must stay
            // identical for the broadcast to close the screen.
            if(intent.getAction().equals("com.ls2021.notes.BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST")){
                finish();
            }
        }
    }
}
