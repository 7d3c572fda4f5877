/*
 * Checks the permission relay. PermissionRequester starts ShadowActivity with the permissions,
 * that activity requests them, and the results it receives are handed back to the requester's
 * callback before the activity finishes.
 */
package com.ls2021.notes.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ls2021.notes.utils.PermissionRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShadowActivityTest {

    @Test
    public void asksTheIntentsPermissionsAndHandsTheResultToTheRequester() {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // A one-slot array lets the lambda store the results it is given.
        int[][] answer = new int[1][];
        PermissionRequester.getInstance(app).request(permissions, (asked, results) -> answer[0] = results);

        // The request is made from the application context, so the started intent is read from the
        // application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShadowActivity.class.getName(), started.getComponent().getClassName());
        // Building ShadowActivity from that intent must make it request exactly the permissions
        // the requester was given.
        ShadowActivity activity = Robolectric.buildActivity(ShadowActivity.class, started).setup().get();
        assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // One grant and one denial are passed in order, and they must reach the callback
        // unchanged.
        activity.onRequestPermissionsResult(68, permissions, results);
        assertArrayEquals(results, answer[0]);
        assertTrue(activity.isFinishing());
    }
}
