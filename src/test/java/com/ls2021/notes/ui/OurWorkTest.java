/*
 * Checks the tools screen. Which rows show depends on the static App.isShowAd flag at the time the
 * screen is built, and each row or button starts its screen or a store intent. tearDown sets the
 * flag back to true, so a false value never carries into other tests.
 */
package com.ls2021.notes.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.BiZhiMainAppActivity;
import com.ls2021.notes.ui.bizhi.HeadHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OurWorkTest {

    @After
    public void tearDown() {
        App.isShowAd = true;
    }

    /**
     * Clicks the view and returns the next intent the activity started, or null if none was
     * started.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsFollowTheAdSwitchAndOpenTheirScreens() {
        App.isShowAd = true;
        OurWorkActivity tools = Robolectric.buildActivity(OurWorkActivity.class).setup().get();
        assertEquals(View.VISIBLE, tools.findViewById(R.id.rl_tupian_bizhi).getVisibility());
        // With ads on, the wallpaper row shows and the weather row is hidden, yet the weather
        // button is still clicked below and must start a view intent.
        assertEquals(View.GONE, tools.findViewById(R.id.rl_weather).getVisibility());
        assertEquals(BiZhiMainAppActivity.class.getName(), click(tools, R.id.btn_tupian_bizhi).getComponent().getClassName());
        assertEquals(BiZhiMainAppActivity.class.getName(), click(tools, R.id.rl_tupian_bizhi).getComponent().getClassName());
        assertEquals(HeadHomeActivity.class.getName(), click(tools, R.id.rl_touxiangba).getComponent().getClassName());
        Intent store = click(tools, R.id.btn_weather);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ls2021.goodweather", store.getDataString());

        App.isShowAd = false;
        // A new activity is built so the screen picks up the flag now set to false.
        tools = Robolectric.buildActivity(OurWorkActivity.class).setup().get();
        assertEquals(View.GONE, tools.findViewById(R.id.rl_tupian_bizhi).getVisibility());
        assertEquals(View.VISIBLE, tools.findViewById(R.id.rl_touxiangba).getVisibility());
    }
}
