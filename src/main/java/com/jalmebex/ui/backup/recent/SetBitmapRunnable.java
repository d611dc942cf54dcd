package com.jalmebex.ui.backup.recent;

import android.view.View;

/**
 * Runs on the handler's thread and reads bitmapRef at run time, not at post time. A view since
 * bound to another photo is left alone.
 */
class SetBitmapRunnable implements Runnable {
    final ThumbnailLoadTask task;
    SetBitmapRunnable(ThumbnailLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.thumbnailView.getTag() != task.photo) {
            return;
        }
        task.thumbnailView.setImageBitmap(task.bitmapRef.getBitmap());
        task.thumbnailView.setVisibility(View.VISIBLE);
    }
}
