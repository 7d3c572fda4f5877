// Stand-in for the EasyPermission library (com.zyq.easypermission), which no registry serves.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.ActivityCompat;

import com.zyq.easypermission.bean.PermissionRationale;

import java.util.List;

/**
 * One permission request, built in a chain: from(activity).requestCode(..).permissions(..)
 * .showRationale(..).rationale(..).callback(..).request().
 */
public class EasyPermission {
    private static final EasyPermission INSTANCE = new EasyPermission();
    Activity activity;
    int requestCode;
    String[] permissions = new String[0];
    boolean showRationale;
    PermissionRationale rationale;
    PermissionCallback callback;

    public static EasyPermission getInstance() {
        return INSTANCE;
    }

    /** Starts a new request made from this activity. */
    public EasyPermission from(Activity activity) {
        EasyPermission request = new EasyPermission();
        request.activity = activity;
        return request;
    }

    public EasyPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Whether to explain the request first when the system says an explanation is due. */
    public EasyPermission showRationale(boolean showRationale) {
        this.showRationale = showRationale;
        return this;
    }

    public EasyPermission rationale(PermissionRationale rationale) {
        this.rationale = rationale;
        return this;
    }

    public EasyPermission callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Answers at once when every permission is already granted; otherwise asks the system
     * (after the explanation, when due) and PermissionDispatcher hands on the answer.
     */
    public void request() {
        final List<String> denied = PermissionDispatcher.denied(activity, permissions);
        if (denied.isEmpty()) {
            if (callback != null) callback.onPermissionsAccess(requestCode);
            return;
        }
        PermissionDispatcher.getInstance().pending.put(requestCode, this);
        boolean explain = false;
        for (String p : denied) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        }
        if (showRationale && rationale != null && explain) {
            new AlertDialog.Builder(activity)
                    .setTitle(rationale.getTitle())
                    .setMessage(rationale.getMessage())
                    .setCancelable(false)
                    .setPositiveButton("确定", (dialog, which) -> ask(denied))
                    .setNegativeButton("取消", (dialog, which) -> {
                        PermissionDispatcher.getInstance().pending.remove(requestCode);
                        if (callback != null) callback.onPermissionsDismiss(requestCode, denied);
                    })
                    .show();
        } else {
            ask(denied);
        }
    }

    private void ask(List<String> denied) {
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }
}
