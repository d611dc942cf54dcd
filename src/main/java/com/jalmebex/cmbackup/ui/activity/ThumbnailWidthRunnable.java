package com.jalmebex.cmbackup.ui.activity;

/**
 * Sets the cursor width, and the stored value, to half of the layout width.
 */
class ThumbnailWidthRunnable implements Runnable {
    final PhotoCloudTimeLineActivity activity;

    ThumbnailWidthRunnable(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.tagCursor != null && activity.tagLayout != null) {
            // Example: a 720 px wide layout gives 360 for both values. Odd widths round down.
            activity.pendingIndex = activity.tagLayout.getWidth() / 2;
            activity.tagCursor.getLayoutParams().width = activity.tagLayout.getWidth() / 2;
        }
    }
}
