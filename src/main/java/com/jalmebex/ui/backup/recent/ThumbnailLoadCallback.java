/*
 * Stores an acquired reference to a delivered thumbnail on its ThumbnailLoadTask, which reads that
 * field right after running its ThumbnailTask; the key is ignored.
 */
package com.jalmebex.ui.backup.recent;

import com.jalmebex.cache.ThumbnailCallback;
import com.jalmebex.util.BitmapRef;

class ThumbnailLoadCallback implements ThumbnailCallback {
    final ThumbnailLoadTask task;

    ThumbnailLoadCallback(ThumbnailLoadTask task) {
        this.task = task;
    }

    @Override
    public void onThumbnail(Object key, BitmapRef bitmapRef) {
        task.bitmapRef = (BitmapRef) bitmapRef.acquire();
    }
}
