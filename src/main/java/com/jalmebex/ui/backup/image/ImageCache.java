package com.jalmebex.ui.backup.image;

import android.util.LruCache;

/**
 * Compressed image data in memory, keyed by path and type, dropping the least recently used
 * entries beyond its byte budget.
 */
public class ImageCache {
    private final LruCache<String, byte[]> data;

    public ImageCache(int maxBytes) {
        data = new LruCache<String, byte[]>(maxBytes) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };
    }

    private static String keyOf(String path, int type) {
        return path + "#" + type;
    }

    public void putImageData(String path, int type, byte[] bits) {
        if (path != null && bits != null) {
            data.put(keyOf(path, type), bits);
        }
    }

    public byte[] getImageData(String path, int type) {
        return path == null ? null : data.get(keyOf(path, type));
    }
}
