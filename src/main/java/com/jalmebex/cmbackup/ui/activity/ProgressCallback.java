package com.jalmebex.cmbackup.ui.activity;

/**
 * Shows loading progress in the title; once the limit is reached,
 * schedules a reset after 1 second.
 */
class ProgressCallback implements ProgressListener {
    final PhotoCloudTimeLineActivity activity;
    final long startTime;

    ProgressCallback(PhotoCloudTimeLineActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void onProgress(long total, long limit, long current) {
        // Below the limit the title shows current progress. At or past it, the title is capped at
        // the limit and reset 1000 ms later.
        if (current < limit) {
            // The flag stays true while progress is under the limit. ProgressResetRunnable clears
            // it.
            activity.startupChecked = true;
            activity.setTitleSpan(activity.buildTitle(startTime, current, true));
        } else {
            activity.setTitleSpan(activity.buildTitle(startTime, limit, true));
            activity.handler.postDelayed(new ProgressResetRunnable(this, limit), 1000L);
        }
    }
}
