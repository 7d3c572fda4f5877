/*
 * Reads and writes text files as UTF-8 bytes. The static read swallows errors. The instance write
 * creates missing folders and reports failures as IOException.
 */
package com.ls2021.notes.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the text files of the notes backup (UTF-8).
 */
public class FileUtils {

    /** The text of the file at path, or "" when it cannot be read. */
    public static String readFileSdcard(Context context, String path) {
        // Collects the whole file in 8 KB chunks before decoding, so a multi-byte character split
        // across two chunks still decodes correctly.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Writes text to the file, making its folder first. */
    public void writeFile(File file, String text) throws IOException {
        File dir = file.getParentFile();
        // The folder is made only when it is absent. If mkdirs fails, the method throws before any
        // file is opened.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        // FileOutputStream replaces any existing content, so after the write the file holds only
        // this text.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
