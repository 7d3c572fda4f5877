/*
 * AsyncTaskManager calls doInBackground on a worker thread, then onSuccess with its return value
 * or onFailure with its exception, both with the same requestCode.
 */
package com.ls2021.notes.utils.network.async;

/**
 * A screen's side of a request: the work off the main thread, then its result on it.
 */
public interface OnDataListener {
    Object doInBackground(int requestCode, String id);

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);
}
