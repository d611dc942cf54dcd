/*
 * Receives a finished thumbnail for one file and image view pair that ThumbLoader created.
 */
package com.jalmebex.ui.backup.recent;

import android.widget.ImageView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.ThumbnailCallback;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.util.BitmapRef;
import com.jalmebex.util.cache.BitmapCache;

class ThumbLoadCallback implements ThumbnailCallback {
    public FileEntry file;
    final ThumbLoader loader;
    public ImageView view;

    public ThumbLoadCallback(ThumbLoader thumbLoader, FileEntry fileEntry, ImageView imageView) {
        this.loader = thumbLoader;
        this.view = imageView;
        this.file = fileEntry;
    }

    @Override
    public void onThumbnail(Object key, BitmapRef bitmapRef) {
        // Any non-null result is stored via acquire() in the shared thumbnail cache under the
        // file; only one that has a bitmap is posted to ThumbLoader's main-thread handler as a
        // SetThumbTask.
        if (bitmapRef != null) {
            if (bitmapRef.hasBitmap()) {
                this.loader.post(new SetThumbTask(this, bitmapRef));
            }
            QuickApp.thumbnailCache.put(file, (BitmapCache) bitmapRef.acquire());
        }
    }
}
