package com.jalmebex.ui.backup.recent;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.jalmebex.cache.BackgroundTask;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.cache.ThumbnailTask;
import com.jalmebex.util.BitmapRef;

import java.util.Objects;

/**
 * Loads one photo's thumbnail into a view, keyed by its full path. It retries once after a partial
 * result.
 */
public class ThumbnailLoadTask extends BackgroundTask {
    FileEntry photo;
    ImageView thumbnailView;
    BitmapRef bitmapRef = null;
    private boolean loaded;
    final ThumbnailLoader loader;

    ThumbnailLoadTask(ThumbnailLoader loader, ImageView thumbnailView, FileEntry photo) {
        this.loader = loader;
        this.photo = photo;
        this.thumbnailView = thumbnailView;
        this.loaded = false;
    }

    /**
     * With a given reference, a share of it is acquired. Otherwise ThumbnailTask runs
     * synchronously here and sets bitmapRef through the callback. bitmapRef stays null if nothing
     * is delivered.
     */
    public BitmapRef loadBitmap(BitmapRef prst) {
        if (prst != null) {
            bitmapRef = (BitmapRef) prst.acquire();
        } else {
            ThumbnailTask task = new ThumbnailTask(Objects.requireNonNull(loader.iconCache), photo, false, new ThumbnailLoadCallback(this));
            task.run();
        }
        BitmapRef result = bitmapRef;
        if (bitmapRef != null) {
            // Such a bitmap is loaded once more a second later; until then nothing is returned.
            if (bitmapRef.isPartial() && !loaded) {
                loader.handler.postDelayed(new RetryLoadRunnable(this), 1000L);
                loaded = true;
                result = null;
            }
            // Views change directly on the main thread; from any other thread the update is posted
            // through the handler. A view since bound to another photo is left alone.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                if (thumbnailView.getTag() == photo) {
                    thumbnailView.setImageBitmap(bitmapRef.getBitmap());
                    thumbnailView.setVisibility(View.VISIBLE);
                }
            } else {
                loader.handler.post(new SetBitmapRunnable(this));
            }
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object param) {
        return loadBitmap((BitmapRef) param);
    }

    /**
     * Identifies the task by the photo's full path.
     */
    @Override
    public String getKey() {
        return photo.getFullPath();
    }
}
