/*
 * Registers a user by phone number. The agreement checkbox gates both the verification-code and
 * register buttons. Each button validates the form, shows a progress dialog and calls request with
 * a request code that doInBackground and onSuccess switch on. doInBackground builds the call from
 * values that onClick left in fields, and onSuccess parses the JSON reply, treating code "200" as
 * success. A successful code reply stores its data in smsNo and starts a 120-second countdown, and
 * register later sends smsNo, so it is null until a code request has succeeded; a successful
 * register closes the screen.
 */
package com.ls2021.notes.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.utils.CommonUtil;
import com.ls2021.notes.utils.CountDownTimerUtils;
import com.ls2021.notes.utils.DialogMaker;
import com.ls2021.notes.utils.network.SealHttpAction;

import org.json.JSONObject;

/**
 * 注册提交的界面
 * 
 *
 */
public class RegisterActivity extends BaseHttpActivity implements View.OnClickListener {

	/**
	 * Form inputs; their text is copied into the String fields below only when a button is
	 * pressed.
	 */
	private EditText et_phone, et_password, et_nickname, et_sms,
			et_password_comfirm;
	private RadioGroup rg_sexy;
	private RadioButton rb_nan, rb_nv;
	private ImageView iv_left;
	private TextView tv_base_title, btn_getsms, tv_right;

	private Button btn_register;
	/**
	 * Sent as a string with register; the radio-group listener switches it between the two values.
	 */
	private int sexy = 1;// 1男 2女
	private String nickname;
	private String password;
	private String password_comfirm;
	private String phone;
	private String sms;
	/**
	 * Taken from the data field of a code reply whose code is "200"; a failed reply leaves the old
	 * value.
	 */
	private String smsNo;

	private TextView tv_protocol;
	private TextView tv_protocol2;

	/**
	 * Stays null if getVersionName throws, and is then passed as null to register.
	 */
	private String versionName;// 版本号

	/**
	 * Mirrors the checkbox through its listener; while false, both request buttons only shake the
	 * agreement row and show a toast.
	 */
	private boolean isAgree = false;
	private CheckBox checkBox_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setHeadVisibility(View.GONE);
		App.getInstance().addActivity(this);
		// The status bar is made white first, then its icons are made dark from M on so they stay
		// visible on white.
		handleMaterialStatusBar();
		setStatusBarMode(RegisterActivity.this, true);
		try {
			versionName = CommonUtil.getVersionName(RegisterActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		// initListener must run after initView, since it attaches listeners to views that initView
		// looks up.
		initView();
		initListener();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void handleMaterialStatusBar() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		} else {
			Window window = getWindow();
			// Translucent status must be cleared and bar-background drawing enabled, or
			// setStatusBarColor has no visible effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.WHITE);
		}
	}

	public static void setStatusBarMode(Activity activity, boolean statusBarFontIconDark) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = activity.getWindow().getDecorView();
			if (decorView != null) {
				// Only the light-status-bar bit is toggled and other visibility flags are kept:
				// true ORs it in, false ANDs with its complement. Below M nothing changes.
				int vis = decorView.getSystemUiVisibility();
				if (statusBarFontIconDark) {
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
				Log.e("xxx", "isChecked->" + isChecked);
				isAgree = isChecked;
			}
		});
		btn_getsms = (TextView) findViewById(R.id.btn_getsms);
		tv_base_title = (TextView) findViewById(R.id.tv_base_title);
		tv_base_title.setText(R.string.user_regiter);

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.GONE);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		tv_protocol.setOnClickListener(this);
		tv_protocol2 = (TextView) findViewById(R.id.tv_protocol2);
		tv_protocol2.setOnClickListener(this);
		rg_sexy = (RadioGroup) findViewById(R.id.rg_sexy);
		rb_nan = (RadioButton) findViewById(R.id.rb_nan);
		rb_nv = (RadioButton) findViewById(R.id.rb_nv);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_comfirm = (EditText) findViewById(R.id.et_password_comfirm);
		et_sms = (EditText) findViewById(R.id.et_sms);
		btn_register = (Button) findViewById(R.id.btn_register);

	}

	private void initListener() {
		rg_sexy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current id rather than checkedId; any other id leaves sexy
				// unchanged.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rb_nan:
					sexy = 1;
					break;
				case R.id.rb_nv:
					sexy = 2;
					break;

				default:
					break;
				}
			}
		});
		btn_register.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		btn_getsms.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_protocol:
			ProgressWebActivity.start(RegisterActivity.this, getString(R.string.auth_intro), App.YhXieYi);
			break;
		case R.id.tv_protocol2:
			ProgressWebActivity.start(RegisterActivity.this, getString(R.string.private_intro), App.YsXieYi);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_getsms:
			// Both request buttons share this guard: shake the row with the agreement links, show
			// a toast, and return before reading the form.
			if (!isAgree) {
				Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shark);
				findViewById(R.id.ll_yh_ys_root).startAnimation(shake);
				Toast.makeText(RegisterActivity.this, "请勾选并阅读理解平台用户协议和隐私协议", Toast.LENGTH_SHORT).show();
				return;
			}
			// The phone is stored in a field because doInBackground reads it for the code request.
			phone = et_phone.getText().toString().trim();
			// Empty and malformed numbers get the same message; CommonUtil.isMobile decides the
			// format.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(RegisterActivity.this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
			} else if (!CommonUtil.isMobile(phone)) {
				Toast.makeText(RegisterActivity.this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
			} else {
				// REQUEST_CODE_SEND_SMS pairs with the matching cases in doInBackground and onSuccess. The
				// dialog is closed in onSuccess or onFailure.
				DialogMaker.showProgressDialog(RegisterActivity.this, getString(R.string.text_load), false);
				// 验证码
				request(SealHttpAction.REQUEST_CODE_SEND_SMS);
			}
			break;
		case R.id.btn_register:
			if (!isAgree) {
				Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shark);
				findViewById(R.id.ll_yh_ys_root).startAnimation(shake);
				Toast.makeText(RegisterActivity.this, "请勾选并阅读理解平台用户协议和隐私协议", Toast.LENGTH_SHORT).show();
				return;
			}
			nickname = et_nickname.getText().toString().trim();
			// The typed nickname is replaced by the app name, so the empty-nickname check below
			// only fails if that string is empty.
			nickname = getResources().getString(R.string.app_name);
			phone = et_phone.getText().toString().trim();
			password = et_password.getText().toString().trim();
			password_comfirm = et_password_comfirm.getText().toString().trim();
			sms = et_sms.getText().toString().trim();
			Log.e("xxx", "TextUtils.isEmpty(phone)==>" + TextUtils.isEmpty(phone));
			// Checks stop at the first failure, in the order phone, nickname, password,
			// confirmation, equality, code; here phone is only checked for emptiness, not with
			// isMobile.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(RegisterActivity.this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(nickname)) {
				Toast.makeText(RegisterActivity.this, R.string.nickname_limit, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(RegisterActivity.this, R.string.password_limit, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password_comfirm)) {
				Toast.makeText(RegisterActivity.this, R.string.password_again_limit, Toast.LENGTH_SHORT).show();
			} else if (!password.equals(password_comfirm)) {
				Toast.makeText(RegisterActivity.this, R.string.double_password_limit, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(sms)) {
				Toast.makeText(RegisterActivity.this, R.string.sms_limit, Toast.LENGTH_SHORT).show();
			} else {
				// The nickname finally sent is the masked phone, overriding both earlier values.
				nickname = CommonUtil.phoneMobileMask(phone);
				DialogMaker.showProgressDialog(RegisterActivity.this, getString(R.string.text_load), false);
				// All values are held in fields because doInBackground reads them when the register
				// request runs.
				request(SealHttpAction.REQUEST_CODE_REGISTER);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object doInBackground(int requestCode, String id) {
		switch (requestCode) {
		case SealHttpAction.REQUEST_CODE_SEND_SMS:
			return action.sendSms(phone, 2);
		case SealHttpAction.REQUEST_CODE_REGISTER:
			// sexy goes as "1" or "2"; smsNo comes from the last successful code reply.
			return action.register(phone, password, nickname, sms, smsNo, String.valueOf(sexy), App.platSign, versionName);
		}
		// Any other code returns null, which onSuccess skips after closing the dialog.
		return null;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Dismissed before the null check so a null result still closes the dialog.
		DialogMaker.dismissProgressDialog();
		if (result != null) {
			switch (requestCode) {
			case SealHttpAction.REQUEST_CODE_SEND_SMS:// 获取验证码
				try {
					// A failed cast, a parse error or a missing key is only printed; no toast is
					// shown.
					String msg = (String) result;
					JSONObject jo = new JSONObject(msg);
					// Only the string "200" counts as success; any other code shows the reply's
					// message.
					if (jo.getString("code").equals("200")) {
						smsNo = jo.getString("data");
						// 120000 ms in 1000 ms ticks: a 120-second countdown on the code button.
						new CountDownTimerUtils(btn_getsms, 120000, 1000).start();
						Toast.makeText(RegisterActivity.this, getString(R.string.sms_ok), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegisterActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SealHttpAction.REQUEST_CODE_REGISTER:// 注册
				try {
					String msg = (String) result;
					JSONObject jo = new JSONObject(msg);
					if (jo.getString("code").equals("200")) {
						Toast.makeText(RegisterActivity.this, getString(R.string.register_ok), Toast.LENGTH_SHORT).show();
						// The screen closes only on success; otherwise the message is shown in a
						// toast and the form stays.
						finish();
					} else {
						Toast.makeText(RegisterActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onFailure(int requestCode, int error, Object msg) {
		// Only closes the dialog; the user gets no error text.
		DialogMaker.dismissProgressDialog();
	}

}
