/*
 * Copies a file into the shared Movies collection in one of two ways, chosen by API level. On Q
 * and later it inserts a MediaStore row with RELATIVE_PATH and IS_PENDING and writes through its
 * stream. Before Q it writes into the public Movies folder and registers the path. A private
 * helper streams the bytes, and all I/O and runtime errors are logged and swallowed, so callers
 * get no success signal.
 */
package com.ls2021.notes.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves downloaded files where the phone's album shows them.
 */
public class SaveUtils {

    /**
     * Copies the video into the shared Movies folder and registers it in MediaStore.
     */
    public static void saveVideoToAlbum(Context context, String filePath) {
        File file = new File(filePath);
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The file's own name serves as both display name and title. The MIME type is always
        // video/mp4, and DATE_ADDED is in seconds, hence the division by 1000.
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                // IS_PENDING 1 hides the row from other apps while bytes are written. It is set
                // back to 0 only after the stream closes, so the video appears complete.
                values.put(MediaStore.Video.Media.IS_PENDING, 1);
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // A null uri means the insert failed, and nothing is written.
                if (uri == null) {
                    return;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    copy(file, out);
                }
                // values is cleared so the update changes only IS_PENDING and does not send the
                // other columns again.
                values.clear();
                values.put(MediaStore.Video.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                File target = new File(dir, file.getName());
                // The mkdirs result is ignored. If the folder cannot be made, FileOutputStream
                // throws and the error is logged.
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(file, out);
                }
                // Before Q, the row points at the copied file through its absolute path in DATA.
                values.put(MediaStore.Video.Media.DATA, target.getAbsolutePath());
                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 8 KB chunks and closes only the input. The output is left for the caller's
     * try-with-resources to close.
     */
    private static void copy(File file, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
