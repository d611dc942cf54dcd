/*
 * Resubmits its ThumbnailLoadTask to the loader's executor; ThumbnailLoadTask posts it one second
 * after a partial bitmap.
 */
package com.jalmebex.ui.backup.recent;

class RetryLoadRunnable implements Runnable {
    final ThumbnailLoadTask task;

    RetryLoadRunnable(ThumbnailLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.loader.imageManager.submit(task);
    }
}
