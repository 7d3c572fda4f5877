/*
 * Exercises the account screens against the stub server: login, registration with its SMS
 * countdown, password reset by SMS, password change and profile editing. setUp resets the stub
 * before every test, so the same phone can be registered afresh each time. Checks a screen makes
 * before sending anything show their toast at once. Server replies arrive from a worker thread and
 * are awaited with waitForToast or by waiting for the activity to finish.
 */
package com.ls2021.notes.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ls2021.notes.App;
import com.ls2021.notes.OwnServer;
import com.ls2021.notes.R;
import com.ls2021.notes.TestUtil;
import com.ls2021.notes.utils.SharedPreferencesSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PHONE = "13800000001";
    /**
     * The toast for an unticked agreement box ("please tick and read the user agreement and
     * privacy agreement").
     */
    private static final String AGREE = "请勾选并阅读理解平台用户协议和隐私协议";
    private Application app;
    private SharedPreferencesSettings sps;

    @Before
    public void setUp() throws Exception {
        OwnServer.reset();
        app = RuntimeEnvironment.getApplication();
        sps = new SharedPreferencesSettings(app);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void waitForToast(String text) {
        TestUtil.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * getNextStartedActivity takes the oldest unread started intent off the queue, so each click
     * must be checked right after it, in this order.
     */
    private static String opened(Activity activity, int id) {
        click(activity, id);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String code(String reply) throws Exception {
        return new JSONObject(reply).getString("code");
    }

    @Test
    public void loginChecksAgreementAndFieldsThenStoresTheUser() throws Exception {
        OwnServer.register(PHONE, "pw1111");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(RegisterActivity.class.getName(), opened(login, R.id.tv_register));
        assertEquals(PasswordForgotFirstActivity.class.getName(), opened(login, R.id.tv_forgot_password));
        assertEquals(PasswordChangeActivity.class.getName(), opened(login, R.id.ll_set_password));
        click(login, R.id.tv_protocol);
        Intent web = shadowOf(login).getNextStartedActivity();
        ProgressWebActivity page = Robolectric.buildActivity(ProgressWebActivity.class, web).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_base_title)).getText().toString());
        assertEquals(App.YhXieYi, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The screen checks in a fixed order (agreement box, then phone, then password), and each
        // failed check stops the login before any request is sent.
        click(login, R.id.btn_login);
        assertEquals(AGREE, ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.checkBox_check)).setChecked(true);
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, PHONE);
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        // A wrong password does reach the server, so its toast ("phone or password wrong") comes
        // later, and no token is stored.
        waitForToast("手机号或密码错误");
        assertEquals("", sps.getPreferenceValue("tokenid", ""));

        type(login, R.id.et_password, "pw1111");
        click(login, R.id.btn_login);
        TestUtil.waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(sps.getPreferenceValue("tokenid", "").isEmpty());
        assertEquals(PHONE, sps.getPreferenceValue("userPhone", ""));
        // The name read back from the login reply is the one OwnServer.register sent.
        assertEquals("u" + PHONE, sps.getPreferenceValue("userName", ""));
        assertEquals("0", sps.getPreferenceValue("vipState", ""));
    }

    @Test
    public void registerSendsTheCodeWithCountdownThenCreatesTheUser() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, PHONE);
        click(register, R.id.btn_getsms);
        // The agreement is checked before the code is requested, even with a phone entered.
        assertEquals(AGREE, ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.checkBox_check)).setChecked(true);
        click(register, R.id.btn_getsms);
        waitForToast("验证码已发送");
        TextView getSms = register.findViewById(R.id.btn_getsms);
        // After 100 s the button is still counting down and disabled; by 120 s it is enabled
        // again, so the countdown's length lies between those two values.
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        assertTrue(getSms.getText().toString().endsWith("秒后重新获取"));
        assertFalse(getSms.isEnabled());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("重新获取验证码", getSms.getText().toString());
        assertTrue(getSms.isEnabled());

        // The stub's last code for this phone, read from its test endpoint.
        type(register, R.id.et_sms, OwnServer.smsCode(PHONE));
        type(register, R.id.et_password, "pw1111");
        type(register, R.id.et_password_comfirm, "pw1112");
        click(register, R.id.btn_register);
        // The mismatch ("passwords differ") is caught on the screen, before any request.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_password_comfirm, "pw1111");
        click(register, R.id.btn_register);
        TestUtil.waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        JSONObject login = OwnServer.login(PHONE, "pw1111");
        // A user created on this screen has the phone with its middle four digits masked as name,
        // whereas OwnServer.register sends "u" plus the phone.
        assertEquals("138****0001", login.getJSONObject("data").getJSONObject("userInfo").getString("userName"));
    }

    @Test
    public void forgotPasswordResetsItWithTheSmsCode() throws Exception {
        OwnServer.register(PHONE, "pw1111");
        PasswordForgotFirstActivity forgot = Robolectric.buildActivity(PasswordForgotFirstActivity.class).setup().get();
        type(forgot, R.id.et_phone, PHONE);
        click(forgot, R.id.btn_getsms);
        waitForToast("验证码已发送");
        type(forgot, R.id.et_sms, OwnServer.smsCode(PHONE));
        type(forgot, R.id.et_password, "pw2222");
        type(forgot, R.id.et_password_comfirm, "pw2222");
        click(forgot, R.id.btn_next);
        TestUtil.waitFor(forgot::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // After the reset the old password is refused with code "500", and the new one is accepted
        // with "200".
        assertEquals("500", code(OwnServer.action().login2(PHONE, "pw1111")));
        assertEquals("200", code(OwnServer.action().login2(PHONE, "pw2222")));
    }

    @Test
    public void changePasswordNeedsAMatchThenUpdatesIt() throws Exception {
        OwnServer.register(PHONE, "pw1111");
        // OwnServer.login stores the token that BaseAction sends with the change request.
        OwnServer.login(PHONE, "pw1111");
        PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        type(change, R.id.et_password, "pw3333");
        type(change, R.id.et_password_new, "pw3334");
        click(change, R.id.btn_password_forget);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_password_new, "pw3333");
        click(change, R.id.btn_password_forget);
        TestUtil.waitFor(change::isFinishing);
        assertEquals("200", code(OwnServer.action().login2(PHONE, "pw3333")));
        assertEquals("500", code(OwnServer.action().login2(PHONE, "pw1111")));
    }

    @Test
    public void profileShowsTheUserThenSavesAvatarNicknameAndGender() throws Exception {
        OwnServer.register(PHONE, "pw1111");
        OwnServer.login(PHONE, "pw1111");
        // Set before the screen is built, which shows them right after setup: gender "1" appears
        // as 男 (male).
        sps.setPreferenceValue("userName", "老王");
        sps.setPreferenceValue("gender", "1");
        ReviseInfoActivity profile = Robolectric.buildActivity(ReviseInfoActivity.class).setup().get();
        assertEquals("老王", ((TextView) profile.findViewById(R.id.nickname)).getText().toString());
        assertEquals("男", ((TextView) profile.findViewById(R.id.tv_edit_gender)).getText().toString());

        click(profile, R.id.headerLayout);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = new File(app.getCacheDir(), "avatar.png");
        byte[] bytes = "avatar image".getBytes("UTF-8");
        Files.write(image.toPath(), bytes);
        // Answers the pick with a file uri to bytes this test wrote, so the uploaded avatar can be
        // compared byte for byte at the end.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the latest dialog is no longer showing, ending the avatar step before the
        // gender is changed.
        TestUtil.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        click(profile, R.id.genderlayout);
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the list shows 女 (female) and is saved below as gender "2".
        genders.getListView().performItemClick(null, 1, 1);
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_edit_gender)).getText().toString());
        type(profile, R.id.nickname, "小李");
        click(profile, R.id.btn_edit_save);
        TestUtil.waitFor(profile::isFinishing);

        JSONObject user = new JSONObject(OwnServer.action().getUserData()).getJSONObject("data");
        assertEquals("小李", user.getString("userName"));
        assertEquals("2", user.getString("gender"));
        // The avatar is kept on the stub's file host, and fetching it returns exactly the bytes
        // written above.
        assertTrue(user.getString("userUrl").startsWith("http://files.example:8099/files/"));
        assertArrayEquals(bytes, OwnServer.get(user.getString("userUrl")));
    }
}
