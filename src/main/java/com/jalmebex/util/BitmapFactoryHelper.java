package com.jalmebex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalmebex.util.image.ImageSource;

/**
 * Bitmap creation that returns null instead of throwing when memory runs out.
 */
public class BitmapFactoryHelper {

    /**
     * Decodes the source no larger than needed for the bound options.outWidth x options.outHeight
     * set by the caller (turned with the source when options.orientation is 90 or 270). With
     * subsample, the sample size is the largest power of two that keeps both sides at least the
     * bound and at least minSide; without it the whole image is decoded. Null when the source
     * cannot be decoded or memory runs out.
     */
    public static Bitmap decodeBitmap(ImageSource source, boolean subsample, int minSide, DecodeOptions options) {
        int boundWidth = options.outWidth;
        int boundHeight = options.outHeight;
        if (options.orientation % 180 != 0) {
            boundWidth = options.outHeight;
            boundHeight = options.outWidth;
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(source.getFileDescriptor(), null, options);
        options.inJustDecodeBounds = false;
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (subsample) {
            int needWidth = Math.max(boundWidth, minSide);
            int needHeight = Math.max(boundHeight, minSide);
            while (options.outWidth / (sample * 2) >= needWidth && options.outHeight / (sample * 2) >= needHeight) {
                sample *= 2;
            }
        }
        options.sourceWidth = options.outWidth;
        options.sourceSampleSize = sample;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFileDescriptor(source.getFileDescriptor(), null, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
