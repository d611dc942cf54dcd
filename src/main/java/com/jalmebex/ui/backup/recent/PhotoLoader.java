/*
 * Shows a file's thumbnail in an image view on the main thread, using the shared thumbnail cache
 * when it holds a live bitmap and otherwise submitting a background load. The latest pending
 * Future is kept per view, so a view rebound to another file cancels its earlier request first.
 * Finished loads come back through PhotoLoadCallback and are posted to this handler.
 */
package com.jalmebex.ui.backup.recent;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.util.BitmapRef;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public class PhotoLoader extends Handler implements ThumbnailCallback {

    private boolean paused;
    private ConcurrentHashMap pending;

    public PhotoLoader() {
        super(Looper.getMainLooper());
        this.paused = false;
        this.pending = new ConcurrentHashMap();
    }

    @Override
    public void onLoad(FileEntry fileEntry, ImageView imageView) {
        loadPhoto(fileEntry, imageView, true);
    }

    public void loadPhoto(FileEntry fileEntry, ImageView imageView, boolean resetImage) {
        BitmapRef ref = null;
        if (fileEntry != null) {
            ref = (BitmapRef) QuickApp.thumbnailCache.get(fileEntry);
        }
        Future future = (Future) this.pending.get(imageView);
        if (future != null) {
            // cancel(false) lets a running load finish; SetBitmapTask's tag check keeps such a
            // stale result off the view.
            future.cancel(false);
        }
        if (ref == null || !ref.hasBitmap() || ref.getBitmap().isRecycled()) {
            // With resetImage false the old picture stays up while loading; onLoad always passes
            // true.
            if (resetImage) {
                imageView.setImageBitmap(null);
                imageView.setBackgroundColor(Color.parseColor("#e7e7e7"));
            }
            imageView.setVisibility(View.VISIBLE);
            PhotoLoadCallback photoLoadCallback = new PhotoLoadCallback(this, fileEntry, imageView);
            try {
                future = QuickApp.thumbnailLoader.submitFuture(fileEntry, false, photoLoadCallback);
                this.pending.put(imageView, future);
            } catch (Exception e) {
            }
            return;
        }
        imageView.setImageBitmap(ref.getBitmap());
        imageView.setVisibility(View.VISIBLE);
    }
}
