/*
 * Every method is an empty default, so a subclass overrides only the reports it needs, and an
 * unset callback ignores them all.
 */
package com.ls2021.notes.utils.network.download;

/**
 * What a download reports, on the main thread: progress in bytes, then the saved file or the
 * error.
 */
public class DownLoadCallback {
    public void onLoading(String url, int bytesWritten, int totalSize) {
    }

    public void onSuccess(String url, String filePath) {
    }

    public void onFailure(String url, String error) {
    }
}
