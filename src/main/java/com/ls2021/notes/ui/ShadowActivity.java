/*
 * A short-lived activity: each launch or new intent requests the permissions in the string-array
 * extra "permissions" under request code 68. The result is forwarded to the PermissionRequester
 * instance before the activity finishes.
 */
package com.ls2021.notes.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.ls2021.notes.App;
import com.ls2021.notes.utils.PermissionRequester;

@TargetApi(Build.VERSION_CODES.M)
public class ShadowActivity extends Activity {

	private PermissionRequester.RequestPermissionsResultCallBack mPermissionsResultCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when restoring saved state, so recreation does not repeat the request.
		if (savedInstanceState == null) {
			handleIntent(getIntent());
		}
		App.getInstance().addActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		final String[] permissions = intent.getStringArrayExtra("permissions");
		ActivityCompat.requestPermissions(this, permissions, 68);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 68) {
			final PermissionRequester requester = PermissionRequester.getInstance(this);
			requester.onRequestPermissionsResult(permissions, grantResults);
		}
		// Finishes for any request code, so one result ends the activity.
		finish();
	}
}
