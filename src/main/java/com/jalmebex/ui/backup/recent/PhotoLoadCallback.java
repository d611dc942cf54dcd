/*
 * Receives a finished thumbnail for one file and image view pair that PhotoLoader created.
 */
package com.jalmebex.ui.backup.recent;

import android.widget.ImageView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.ThumbnailCallback;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.util.BitmapRef;
import com.jalmebex.util.cache.BitmapCache;

class PhotoLoadCallback implements ThumbnailCallback {
    public FileEntry file;
    final PhotoLoader loader;
    public ImageView view;

    public PhotoLoadCallback(PhotoLoader photoLoader, FileEntry fileEntry, ImageView imageView) {
        this.loader = photoLoader;
        this.view = imageView;
        this.file = fileEntry;
    }

    @Override
    public void onThumbnail(Object key, BitmapRef bitmapRef) {
        // A result with a bitmap is posted to PhotoLoader's main-thread handler as a
        // SetBitmapTask; any non-null result is then stored via acquire() in the shared thumbnail
        // cache under the file.
        if (bitmapRef != null) {
            if (bitmapRef.hasBitmap()) {
                this.loader.post(new SetBitmapTask(this, bitmapRef));
            }
            QuickApp.thumbnailCache.put(file, (BitmapCache) bitmapRef.acquire());
        }
    }
}
