package com.jalmebex.ui.backup.image;

import android.graphics.Bitmap;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a few released mutable bitmaps so that DecodeUtils can decode into them (inBitmap, API 19
 * and later) instead of allocating. Released bitmaps must no longer be shown anywhere.
 */
public class BitmapPool {
    private static final int CAPACITY = 8;
    private static BitmapPool instance;
    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public static synchronized BitmapPool get() {
        if (instance == null) {
            instance = new BitmapPool();
        }
        return instance;
    }

    public synchronized void release(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()
                || Build.VERSION.SDK_INT < 19 || bitmaps.contains(bitmap)) {
            return;
        }
        if (bitmaps.size() >= CAPACITY) {
            bitmaps.remove(0);
        }
        bitmaps.add(bitmap);
    }

    public void recycle(Bitmap bitmap) {
        release(bitmap);
    }

    /**
     * A pooled bitmap holding at least byteCount bytes, taken out of the pool; null if none.
     */
    public synchronized Bitmap take(int byteCount) {
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        }
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap.getAllocationByteCount() >= byteCount) {
                bitmaps.remove(i);
                return bitmap;
            }
        }
        return null;
    }
}
