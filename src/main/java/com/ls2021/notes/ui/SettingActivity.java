/*
 * Builds the settings tab on BaseActivity's layout and toolbar hooks and sends each of four rows
 * to its own screen. Login state comes from two stored preferences, tokenid and userPhone, and is
 * read again on every resume and on every account tap, so logging in or out on another screen
 * shows here on return.
 */
package com.ls2021.notes.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.utils.SharedPreferencesSettings;

/**
 * The settings tab: the account row (login, or the profile of the logged-in user), change
 * password, data backup and VIP.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_account;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.tab5));
        super.initToolbar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_account.setOnClickListener(this);
        findViewById(R.id.tv_change_password).setOnClickListener(this);
        findViewById(R.id.tv_backup).setOnClickListener(this);
        findViewById(R.id.tv_vip).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume, not onCreate, so the row shows the phone number right after coming
        // back from the login screen.
        tv_account.setText(isLogin() ? new SharedPreferencesSettings(this).getPreferenceValue("userPhone", "")
                : getString(R.string.user_login));
    }

    /**
     * Logged in only when both values are non-empty; a token without a phone, or a phone without a
     * token, counts as logged out.
     */
    private boolean isLogin() {
        SharedPreferencesSettings sps = new SharedPreferencesSettings(this);
        return !TextUtils.isEmpty(sps.getPreferenceValue("tokenid", ""))
                && !TextUtils.isEmpty(sps.getPreferenceValue("userPhone", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_account:
                // Decided at tap time: logged in opens the profile editor, otherwise the login
                // screen.
                startActivity(new Intent(this, isLogin() ? ReviseInfoActivity.class : LoginActivity.class));
                break;
            case R.id.tv_change_password:
                startActivity(new Intent(this, PasswordChangeActivity.class));
                break;
            case R.id.tv_backup:
                startActivity(new Intent(this, DataBackupActivity.class));
                break;
            case R.id.tv_vip:
                startActivity(new Intent(this, VipPayActivity.class));
                break;
        }
    }
}
