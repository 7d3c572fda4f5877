/*
 * A process-wide singleton holds the callback of the latest request. request() starts
 * ShadowActivity with the permissions in the "permissions" extra, and ShadowActivity then calls
 * onRequestPermissionsResult here, which hands the result to the stored callback once and then
 * forgets it. Only one request can be pending: a second request replaces the first callback, so
 * the first caller never hears back.
 */
package com.ls2021.notes.utils;

import android.content.Context;
import android.content.Intent;

import com.ls2021.notes.ui.ShadowActivity;

/**
 * Asks for runtime permissions from any context: ShadowActivity asks them and hands the result
 * back here, to the callback of the request.
 */
public class PermissionRequester {

    public interface RequestPermissionsResultCallBack {
        void onRequestPermissionsResult(String[] permissions, int[] grantResults);
    }

    private static PermissionRequester instance;
    private final Context context;
    private RequestPermissionsResultCallBack callBack;

    private PermissionRequester(Context context) {
        // The application context is kept, so the singleton holds no activity. Only the context
        // from the first getInstance call is ever used.
        this.context = context.getApplicationContext();
    }

    public static synchronized PermissionRequester getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionRequester(context);
        }
        return instance;
    }

    public void request(String[] permissions, RequestPermissionsResultCallBack callBack) {
        this.callBack = callBack;
        Intent intent = new Intent(context, ShadowActivity.class);
        intent.putExtra("permissions", permissions);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an application
        // context and not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Called by ShadowActivity; the callback hears one result only. */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // The field is cleared before the callback runs. A callback that starts a new request
        // therefore keeps its new callback, and a result that arrives with no pending request is
        // dropped.
        RequestPermissionsResultCallBack current = callBack;
        callBack = null;
        if (current != null) {
            current.onRequestPermissionsResult(permissions, grantResults);
        }
    }
}
