/*
 * Runs a listener's background work on a cached thread pool and posts the outcome to the main
 * looper through one Handler. One instance serves the whole app through getInstance. Each request
 * sits in running until its work ends, so cancelRequest reaches every task that is still pending
 * or in flight.
 */
package com.ls2021.notes.utils.network.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * Runs a listener's doInBackground on a worker thread, then hands its result to onSuccess, or the
 * exception to onFailure, on the main thread.
 */
public class AsyncTaskManager {

    /** The state onFailure gets when doInBackground threw. */
    public static final int REQUEST_ERROR_CODE = -999;

    private static AsyncTaskManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Future<?>> running = new CopyOnWriteArrayList<>();

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        return instance;
    }

    public void request(int requestCode, OnDataListener listener) {
        request(null, requestCode, listener);
    }

    public void request(int requestCode, boolean showLoading, OnDataListener listener) {
        request(null, requestCode, listener);
    }

    public void request(String id, int requestCode, OnDataListener listener) {
        // A one-slot array lets the task body refer to its own FutureTask, which does not yet
        // exist while the lambda is being written.
        Future<?>[] self = new Future<?>[1];
        FutureTask<Void> task = new FutureTask<>(() -> {
            try {
                // The overloads without an id pass null here, so doInBackground must accept a null
                // id.
                Object result = listener.doInBackground(requestCode, id);
                handler.post(() -> listener.onSuccess(requestCode, result));
            } catch (Exception e) {
                handler.post(() -> listener.onFailure(requestCode, REQUEST_ERROR_CODE, e));
            } finally {
                running.remove(self[0]);
            }
        }, null);
        self[0] = task;
        // Listed before it runs, so a task that ends at once is still taken off the list.
        running.add(task);
        executor.execute(task);
    }

    public void cancelRequest() {
        for (Future<?> future : running) {
            // cancel(true) keeps a task that has not started from ever running and interrupts one
            // that is already running.
            future.cancel(true);
        }
        running.clear();
    }
}
