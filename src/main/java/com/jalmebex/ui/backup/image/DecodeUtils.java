package com.jalmebex.ui.backup.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class DecodeUtils {

    /**
     * Decodes the file so that its longest side comes near targetSize (a power-of-two sample size,
     * never below the target). Returns null for a missing or undecodable file and when the job is
     * cancelled. The type is not needed here; the size already follows from it.
     */
    public static Bitmap decodeThumbnail(JobContext job, String path, BitmapFactory.Options options,
                                         int targetSize, int type) {
        if (path == null) {
            return null;
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        if (job.isCancelled() || options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longest = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longest / (sample * 2) >= targetSize) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inMutable = true;
        if (Build.VERSION.SDK_INT >= 19) {
            int width = (options.outWidth + sample - 1) / sample;
            int height = (options.outHeight + sample - 1) / sample;
            options.inBitmap = BitmapPool.get().take(width * height * 4);
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (IllegalArgumentException e) {
            // The pooled bitmap did not fit this image: decode into a new one.
            options.inBitmap = null;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        options.inBitmap = null;
        if (job.isCancelled()) {
            return null;
        }
        return bitmap;
    }

    public static Bitmap decodeBytes(JobContext job, byte[] bits) {
        if (bits == null || job.isCancelled()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        return BitmapFactory.decodeByteArray(bits, 0, bits.length, options);
    }
}
