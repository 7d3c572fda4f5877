/*
 * Checks that each settings row starts its own screen and that the account row follows the login
 * state kept in shared preferences. Login counts only when both tokenid and userPhone are set.
 */
package com.ls2021.notes.ui;

import android.app.Activity;
import android.widget.TextView;

import com.ls2021.notes.R;
import com.ls2021.notes.utils.SharedPreferencesSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Clicks the view and returns the class name of the activity it started. It throws a
     * NullPointerException if nothing was started.
     */
    private static String opened(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreensAndTheAccountRowFollowsTheLogin() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Without login data, the account row reads 登录 and opens the login screen.
        assertEquals("登录", ((TextView) settings.findViewById(R.id.tv_account)).getText().toString());
        assertEquals(LoginActivity.class.getName(), opened(settings, R.id.tv_account));
        assertEquals(PasswordChangeActivity.class.getName(), opened(settings, R.id.tv_change_password));
        assertEquals(DataBackupActivity.class.getName(), opened(settings, R.id.tv_backup));
        assertEquals(VipPayActivity.class.getName(), opened(settings, R.id.tv_vip));

        // A token alone is no login; with the phone too the row opens the profile.
        SharedPreferencesSettings sps = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        // With only the token set, the screen already built still opens login.
        sps.setPreferenceValue("tokenid", "t1");
        assertEquals(LoginActivity.class.getName(), opened(settings, R.id.tv_account));
        sps.setPreferenceValue("userPhone", "13800000002");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With both values set, a rebuilt screen shows the stored phone as the row text and opens
        // ReviseInfoActivity.
        assertEquals("13800000002", ((TextView) settings.findViewById(R.id.tv_account)).getText().toString());
        assertEquals(ReviseInfoActivity.class.getName(), opened(settings, R.id.tv_account));
    }
}
