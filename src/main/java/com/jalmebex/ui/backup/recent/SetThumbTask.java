/*
 * Main-thread step posted by ThumbLoadCallback that puts a delivered thumbnail into its image view
 * when the view still shows the same file.
 */
package com.jalmebex.ui.backup.recent;

import android.graphics.Bitmap;
import android.view.View;

import com.jalmebex.util.BitmapRef;

class SetThumbTask implements Runnable {
    final BitmapRef bitmapRef;
    final ThumbLoadCallback callback;

    SetThumbTask(ThumbLoadCallback thumbLoadCallback, BitmapRef bitmapRef) {
        this.callback = thumbLoadCallback;
        this.bitmapRef = bitmapRef;
    }

    @Override
    public void run() {
        // The view's tag must be an ItemTag or this cast throws.
        ItemTag thumbTag = (ItemTag) this.callback.view.getTag();
        if (thumbTag != null && thumbTag.file != null && thumbTag.file.equals(this.callback.file)) {
            // Unlike SetBitmapTask, a missing or recycled bitmap is not looked up in the cache
            // again; the view is simply left as it is.
            Bitmap bitmap = this.bitmapRef.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            this.callback.view.setImageBitmap(bitmap);
            this.callback.view.setVisibility(View.VISIBLE);
        }
    }
}
