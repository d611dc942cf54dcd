package com.jalmebex.util;

import android.graphics.Bitmap;

/**
 * Bitmap creation that returns null instead of throwing when memory runs out.
 */
public class BitmapFactoryHelper {

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
