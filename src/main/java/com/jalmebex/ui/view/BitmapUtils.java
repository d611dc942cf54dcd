package com.jalmebex.ui.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

/**
 * Small bitmap helpers for the cloud space card: a solid colour fill, a centred square crop and a
 * scale with rotation.
 */
public class BitmapUtils {

    /**
     * width x height opaque pixels of the colour, for Bitmap.createBitmap(int[], w, h, config).
     */
    public static int[] createColorPixels(int red, int green, int blue, int width, int height) {
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, Color.rgb(red, green, blue));
        return pixels;
    }

    /**
     * The largest centred square of the bitmap, a new bitmap; null when there is nothing to crop.
     */
    public static Bitmap cropBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - side) / 2;
        int y = (bitmap.getHeight() - side) / 2;
        return Bitmap.createBitmap(bitmap, x, y, side, side);
    }

    /**
     * A new bitmap scaled by the factors and rotated by orientation degrees; null for a missing
     * bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY, int orientation) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        if (orientation != 0) {
            matrix.postRotate(orientation);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
