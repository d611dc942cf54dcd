package com.jalmebex.ui.backup.recent;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.jalmebex.cache.ExecutorManager;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.PicFolder.QuickApp;

/**
 * Thumbnail loads run on the shared ExecutorManager. Results reach views through handler, so
 * handler must belong to the thread that owns them.
 */
class ThumbnailLoader {
    Handler handler;
    com.jalmebex.cache.ThumbnailLoader iconCache;
    ExecutorManager imageManager;

    public ThumbnailLoader(Context context, Handler handler) {
        this.handler = handler;
        this.iconCache = QuickApp.thumbnailLoader;
        this.imageManager = ExecutorManager.getInstance();
    }

    /**
     * Each call creates a new task and tags the view with the entry, so an earlier load for the
     * same view that finishes later leaves the view alone.
     */
    public void loadThumbnail(FileEntry entry, ImageView thumbnailView) {
        thumbnailView.setTag(entry);
        ThumbnailLoadTask task = new ThumbnailLoadTask(this, thumbnailView, entry);
        imageManager.submit(task);
    }
}
