/*
 * Runs on PhotoLoader's main-thread handler to put a loaded thumbnail into the callback's image
 * view.
 */
package com.jalmebex.ui.backup.recent;

import android.graphics.Bitmap;
import android.view.View;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.util.BitmapRef;

class SetBitmapTask implements Runnable {
    final BitmapRef bitmapRef;
    final PhotoLoadCallback callback;

    SetBitmapTask(PhotoLoadCallback photoLoadCallback, BitmapRef bitmapRef) {
        this.callback = photoLoadCallback;
        this.bitmapRef = bitmapRef;
    }

    @Override
    public void run() {
        // The cast needs the view's tag to be an ItemTag, such as PhotoTag, or null.
        ItemTag itemTag = (ItemTag) this.callback.view.getTag();
        // Only apply the bitmap if the view still shows the same file.
        if (itemTag != null && itemTag.file != null && itemTag.file.equals(this.callback.file)) {
            Bitmap bitmap = this.bitmapRef.getBitmap();
            // If the delivered bitmap is gone or recycled, the cached entry for the file is tried;
            // if that has no live bitmap either, the view is left unchanged.
            if (bitmap == null || bitmap.isRecycled()) {
                BitmapRef ref = (BitmapRef) QuickApp.thumbnailCache.get(this.callback.file);
                if (ref == null || !ref.hasBitmap() || ref.getBitmap().isRecycled()) {
                    return;
                }
                bitmap = ref.getBitmap();
            }
            this.callback.view.setImageBitmap(bitmap);
            this.callback.view.setVisibility(View.VISIBLE);
        }
    }
}
