package com.jalmebex.ui.backup.recent;

import android.widget.ImageView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.BitmapLoadListener;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.util.BitmapRef;
import com.jalmebex.util.imagecache.BitmapCache;

/**
 * Receives a loader result and only touches the view through a task posted to the loader's
 * main-thread handler.
 */
class PhotoLoadCallback implements BitmapLoadListener {
    public FileEntry file;
    final PhotoLoader loader;
    public ImageView view;

    public PhotoLoadCallback(PhotoLoader photoLoader, FileEntry fileEntry, ImageView imageView) {
        this.loader = photoLoader;
        this.view = imageView;
        this.file = fileEntry;
    }

    @Override
    public void onLoad(Object obj, BitmapRef bitmapRef) {
        if (bitmapRef != null) {
            if (bitmapRef.hasBitmap()) {
                this.loader.post(new SetBitmapTask(this, bitmapRef));
            }
            // The cache entry is stored whenever a ref arrives, even one without a bitmap.
            QuickApp.bitmapCache.put(file, (BitmapCache) bitmapRef.getCache());
        }
    }
}
