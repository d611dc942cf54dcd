/*
 * Fills an image view with a file's thumbnail from the shared cache, or shows a placeholder and
 * queues a background load whose result returns through ThumbLoadCallback. The latest Future is
 * kept per view, so rebinding a view cancels its older request first.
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

public class ThumbLoader extends Handler implements ThumbnailCallback {

    private ConcurrentHashMap pending;

    public ThumbLoader() {
        super(Looper.getMainLooper());
        this.pending = new ConcurrentHashMap();
    }

    @Override
    public void onLoad(FileEntry fileEntry, ImageView imageView) {
        BitmapRef ref = (BitmapRef) QuickApp.thumbnailCache.get(fileEntry);
        Future future = (Future) this.pending.get(imageView);
        if (future != null) {
            future.cancel(false);
        }
        if (imageView != null) {
            // Unlike PhotoLoader, the old image is always cleared and replaced by a plain
            // placeholder background before a load is queued.
            if (ref == null || !ref.hasBitmap() || ref.getBitmap().isRecycled()) {
                imageView.setImageBitmap(null);
                imageView.setBackgroundColor(Color.parseColor("#e7e7e7"));
                imageView.setVisibility(View.VISIBLE);
                ThumbLoadCallback callback = new ThumbLoadCallback(this, fileEntry, imageView);
                future = QuickApp.thumbnailLoader.submitFuture(fileEntry, false, callback);
                // Only a non-null Future is tracked, so if submission returns none the view has
                // nothing to cancel next time.
                if (!(pending == null || future == null)) {
                    pending.put(imageView, future);
                }
                return;
            }
            imageView.setImageBitmap(ref.getBitmap());
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
