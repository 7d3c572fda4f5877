/*
 * Checks the splash-ad screen. With the ad SDK started, idling the main looper adds one view to
 * the splash container, and the screen finishes after three seconds but not after two. Clearing
 * the SDK's static config makes the next load fail, which must finish the screen without any wait.
 */
package com.ls2021.notes.ui;

import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResumeAdTest {

    @Test
    public void splashAdShowsThenClosesAtTimeOverAndOnError() {
        App.getInstance().initSdk();
        ResumeAdActivity activity = Robolectric.buildActivity(ResumeAdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.mSplashContainer)).getChildCount());
        // Looper time here is virtual. After 2 s the screen is still open and one more second
        // closes it, so the close falls after 2 s and no later than 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());

        // Without a started SDK the load fails and the screen closes at once.
        TestUtil.clearStatic(TTAdSdk.class, "config");
        activity = Robolectric.buildActivity(ResumeAdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
