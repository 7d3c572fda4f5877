/*
 * Decodes an image in two passes: it reads the size first, then decodes pixels at a power-of-two
 * reduction.
 */
package com.ls2021.notes.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes an image file no larger than needed for the given size.
 */
public class FileToBitmap {

    /** The file's bitmap, sampled down by a power of two while it stays at least width x height; null if it cannot be decoded. */
    public static Bitmap getBitmapFromFile(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int sample = 1;
        // For a 4000 x 3000 file asked at 1000 x 700, halving gives 2000x1500 (fits) and 1000x750
        // (fits), but 500x375 does not, so sample ends at 4. A zero or negative width or height
        // leaves sample at 1, which decodes at full size.
        while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }
}
