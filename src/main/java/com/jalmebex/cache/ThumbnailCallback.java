/*
 * Receives a finished thumbnail together with the key of the task that produced it.
 */
package com.jalmebex.cache;

import com.jalmebex.util.BitmapRef;

public interface ThumbnailCallback {
    void onThumbnail(Object key, BitmapRef bitmap);
}
