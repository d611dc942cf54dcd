package com.jalmebex.ui.backup.recent;

import android.view.View;

/**
 * Runs on the handler's thread and reads bitmapRef at run time, not at post time.
 */
class SetBitmapRunnable implements Runnable {
    final ThumbnailLoadTask task;
    SetBitmapRunnable(ThumbnailLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.thumbnailView.setImageBitmap(task.bitmapRef.getBitmap());
        task.thumbnailView.setVisibility(View.VISIBLE);
    }
}
