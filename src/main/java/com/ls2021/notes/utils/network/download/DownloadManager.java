/*
 * Each getInstance returns a fresh manager, so a callback set on one never reaches another.
 * addHandler starts one thread per call, which streams the URL into a file and posts progress
 * after each read, then success or failure, to the main looper. The callback is read once when
 * addHandler is called, so it must be set before; a later setDownLoadCallback affects only later
 * downloads.
 */
package com.ls2021.notes.utils.network.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL on a worker thread into the app's "download" folder (named by the URL's last
 * path segment) and tells the callback set before addHandler.
 */
public class DownloadManager {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private DownLoadCallback callback = new DownLoadCallback();

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DownloadManager getInstance(Context context) {
        return new DownloadManager(context);
    }

    public void setDownLoadCallback(DownLoadCallback callback) {
        this.callback = callback;
    }

    public void addHandler(final String url) {
        // Captured here, so the worker reports to this callback even if another is set while it
        // runs.
        final DownLoadCallback cb = callback;
        new Thread(() -> {
            File dir = context.getExternalFilesDir("download");
            if (dir == null) {
                // getExternalFilesDir gives null when external storage is unavailable, and the
                // file then goes under the cache folder instead.
                dir = new File(context.getCacheDir(), "download");
            }
            // A url ending in "/v/clip.mp4" is saved as clip.mp4; a url with no path segment is
            // saved as "download", so two such downloads overwrite each other.
            String name = url == null ? null : Uri.parse(url).getLastPathSegment();
            File file = new File(dir, name == null ? "download" : name);
            HttpURLConnection conn = null;
            try {
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot make " + dir);
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (conn.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                // -1 when the server sends no length, and onLoading then receives -1 as totalSize.
                final int total = conn.getContentLength();
                int written = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        written += n;
                        final int w = written;
                        // One post per read with the running total: reads of 8192, 8192 and 1000
                        // bytes report 8192, 16384 and 17384.
                        main.post(() -> cb.onLoading(url, w, total));
                    }
                }
                main.post(() -> cb.onSuccess(url, file.getPath()));
            } catch (Exception e) {
                // Any failure (a null or bad url, an HTTP error or a broken stream) deletes the
                // partial file before the message is reported.
                file.delete();
                final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                main.post(() -> cb.onFailure(url, msg));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, "download").start();
    }
}
