/*
 * Drives SplashActivity through its privacy-consent dialog and its hand-off to MainTabNewActivity.
 * The first test launches three splash screens in a row, and all three share one application's
 * preferences: the first declines, the second agrees, and the third must skip the dialog because
 * consent was stored. The second test stores consent up front and routes all network traffic to a
 * dead proxy, so the screen's failure path runs. Both tests check that App.isShowAd ends up true
 * once the home opens.
 */
package com.ls2021.notes.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.TestUtil;
import com.ls2021.notes.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.ProxySelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Preference key for consent. It is always read with default false, so a fresh install counts
     * as not agreed.
     */
    private static final String AGREED = "IS_AGREE_PRIVACY_PROTOCOL";

    @After
    public void tearDown() {
        // App.isShowAd is static, so a value changed here would otherwise leak into later tests in
        // the same JVM.
        App.isShowAd = true;
    }

    /**
     * getNextStartedActivity consumes the intent, so each call sees only what this click started;
     * it returns null if the click started nothing.
     */
    private static Intent click(Dialog dialog, SplashActivity splash, int id) {
        dialog.findViewById(id).performClick();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAsksPrivacyThenOpensTheHomeWithTheAdSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Each protocol text opens a page whose url extra must equal the matching App constant.
        assertEquals(App.YhXieYi, click(dialog, splash, R.id.privacy_protocol_content1).getStringExtra("url"));
        assertEquals(App.YsXieYi, click(dialog, splash, R.id.privacy_protocol_content2).getStringExtra("url"));
        // Declining finishes the splash without saving consent, so the preference still reads
        // false below.
        click(dialog, splash, R.id.cancel);
        assertTrue(splash.isFinishing());
        assertFalse(new PreferenceUtils(app).getBooleanParam(AGREED, false));

        // The new activity shares the same preferences, so the dialog appears again because
        // nothing was saved.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new PreferenceUtils(app).getBooleanParam(AGREED, false));
        // The splash moves on asynchronously, so the test waits for it to finish before reading
        // the started intent.
        TestUtil.waitFor(second::isFinishing);
        assertEquals(MainTabNewActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(App.isShowAd);

        // Agreed once, a launch shows no dialog and goes on by itself.
        App.isShowAd = false;
        SplashActivity third = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The latest dialog is still the one from the second launch, which proves this launch
        // created none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        TestUtil.waitFor(third::isFinishing);
        assertEquals(MainTabNewActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        assertTrue(App.isShowAd);
    }

    @Test
    public void withTheServerDownTheHintShowsAndTheHomeOpensWithTheGatesOn() {
        new PreferenceUtils(RuntimeEnvironment.getApplication()).saveParam(AGREED, true);
        ProxySelector before = ProxySelector.getDefault();
        // Every request goes to a proxy on a closed port, as if the server were down.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            View hint = splash.findViewById(R.id.tv_hint);
            // The hint appears only after the request fails, so the wait covers the failed
            // connection; the home must still open afterwards.
            TestUtil.waitFor(() -> hint.getVisibility() == View.VISIBLE);
            assertTrue(splash.isFinishing());
            assertEquals(MainTabNewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(App.isShowAd);
        } finally {
            // The default ProxySelector is JVM-wide, so it is restored even when an assertion
            // fails; otherwise later network tests would hit the dead proxy.
            ProxySelector.setDefault(before);
        }
    }
}
