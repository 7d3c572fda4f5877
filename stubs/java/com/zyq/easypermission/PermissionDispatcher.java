// Stand-in for the EasyPermission library (com.zyq.easypermission), which no registry serves.
package com.zyq.easypermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/** Hands the system's answer to the pending EasyPermission request of the same request code. */
public class PermissionDispatcher {
    private static final PermissionDispatcher INSTANCE = new PermissionDispatcher();
    final SparseArray<EasyPermission> pending = new SparseArray<>();

    public static PermissionDispatcher getInstance() {
        return INSTANCE;
    }

    /** From Activity.onRequestPermissionsResult: an empty (cancelled) answer leaves the permissions refused. */
    public void dispatch(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        answerPending(requestCode);
    }

    /** From Activity.onActivityResult. */
    public void dispatch(int requestCode, int resultCode, Intent data) {
        answerPending(requestCode);
    }

    /** Answers the pending request of this code from whether its permissions are held now. */
    private void answerPending(int requestCode) {
        EasyPermission request = pending.get(requestCode);
        if (request == null) return;
        pending.remove(requestCode);
        answer(request, denied(request.activity, request.permissions));
    }

    private static void answer(EasyPermission request, List<String> denied) {
        if (request.callback == null) return;
        if (denied.isEmpty()) {
            request.callback.onPermissionsAccess(request.requestCode);
        } else {
            request.callback.onPermissionsDismiss(request.requestCode, denied);
        }
    }

    static List<String> denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        return denied;
    }
}
