/*
 * Checks the tabbed home screen. Its four tabs must point at the right screens with the right
 * labels, and back must be pressed twice within two seconds to leave. It also checks what the
 * first, second and tenth launch ask of the user. The launch count lives in shared preferences
 * under useCount, which each open() call raises by one. Calendar permission results are fed
 * straight into the activity to drive the dialog that asks again.
 */
package com.ls2021.notes.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.ls2021.notes.R;
import com.ls2021.notes.utils.SharedPreferencesSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
    /**
     * The two calendar permissions, in the order the home screen must request them on first
     * launch.
     */
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * Each call creates, starts and resumes a new home screen, and the tests count that as one
     * more launch.
     */
    private static MainTabNewActivity open() {
        return Robolectric.buildActivity(MainTabNewActivity.class).setup().get();
    }

    /**
     * Only a key-down event is sent, and the tests treat that single event as one back press.
     */
    private static void back(MainTabNewActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void fourTabsWithTheirScreensAndBackTwiceExits() throws InterruptedException {
        MainTabNewActivity home = open();
        TabHost host = home.findViewById(android.R.id.tabhost);
        Class<?>[] screens = {NewHomeActivity.class, MemoireActivity.class, OurWorkActivity.class, SettingActivity.class};
        int[] labels = {R.string.tab1, R.string.tab2, R.string.tab4, R.string.tab5};
        for (int i = 0; i < screens.length; i++) {
            // Tags run from tab1 to tab4 for i from 0 to 3. Each spec's content intent must name
            // the screen class at the same index. The text in its indicator's tab_widget_content
            // view must match the label resource at that index, and those resources are not
            // numbered like the tags (tag tab3 pairs with R.string.tab4).
            TabHost.TabSpec spec = shadowOf(host).getSpecByTag("tab" + (i + 1));
            assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
            TextView label = shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_widget_content);
            assertEquals(home.getString(labels[i]), label.getText().toString());
        }
        // No fifth tag exists, so the host has exactly four tabs.
        assertNull(shadowOf(host).getSpecByTag("tab5"));

        // Back once toasts; again after 2 s toasts again; again within 2 s finishes every screen.
        MemoireActivity memo = Robolectric.buildActivity(MemoireActivity.class).setup().get();
        // The MemoireActivity is built before any back press, so the final press can be shown to
        // finish it along with the home screen.
        back(home);
        assertEquals(home.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        // Real sleep of 2100 ms, 100 ms past the window, so the next press starts over with a
        // toast instead of exiting, and the toast count reaches 2.
        Thread.sleep(2100);
        back(home);
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press follows the previous one at once, inside the window, so the home screen must
        // finish.
        back(home);
        assertTrue(home.isFinishing());
        assertTrue(memo.isFinishing());
    }

    @Test
    public void calendarAskedOnFirstLaunchOnlyRefusalAsksAgainTenthLaunchAsksARating() {
        MainTabNewActivity home = open();
        // The first launch must request both permissions together, in the order given by CALENDAR.
        assertArrayEquals(CALENDAR, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Both permissions are refused, which must leave an alert dialog showing.
        home.onRequestPermissionsResult(1, CALENDAR,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Re-asking asks only what is still missing.
        shadowOf(home).grantPermissions(Manifest.permission.READ_CALENDAR);
        // The positive button asks again. The looper is idled so work posted by the click runs
        // before the request is checked, and only WRITE_CALENDAR, still ungranted, may be asked
        // for.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CALENDAR},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);

        // The second launch asks nothing; the tenth asks for a rating.
        SharedPreferencesSettings sps = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        // The first open() in this test left the count at 1. A second launch must request nothing
        // and show no new alert, so the latest alert is still the refusal dialog.
        assertEquals(1, sps.getPreferenceValue("useCount", 0));
        assertNull(shadowOf(open()).getLastRequestedPermission());
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // Seeding 9 makes the next open the tenth launch: the count then reads 10 and the newest
        // alert carries the star_title text as its title.
        sps.setPreferenceValue("useCount", 9);
        open();
        assertEquals(10, sps.getPreferenceValue("useCount", 0));
        AlertDialog star = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.star_title), shadowOf(star).getTitle().toString());
    }
}
