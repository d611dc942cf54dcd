/*
 * Background task with a progress title and flags whose background step cleans the app-wide
 * thumbnail cache.
 */
package com.jalmebex.ui.activity;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.dialog.BackgroundTask;

class ProgressTask extends BackgroundTask {
    final ProgressTaskRunner task;

    ProgressTask(ProgressTaskRunner task, Activity activity, String title, int flags) {
        super(activity, title, flags);
        this.task = task;
    }

    @Override
    protected void doInBackground() {
        // Without a thumbnail cache, the task finishes having done nothing.
        if (QuickApp.thumbnailCache != null) {
            QuickApp.thumbnailCache.clean();
        }
    }
}
