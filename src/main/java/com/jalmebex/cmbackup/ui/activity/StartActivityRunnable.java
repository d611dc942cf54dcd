/*
 * Launches the timeline activity from the given activity. It builds the intent from the tab index
 * when run, so the launch can be posted or delayed as a Runnable.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts PhotoCloudTimeLineActivity with the given index.
 */
final class StartActivityRunnable implements Runnable {
    final Activity activity;
    final int tabIndex;

    StartActivityRunnable(Activity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void run() {
        Intent intent = PhotoCloudTimeLineActivity.createIntent((Context) activity, tabIndex);
        activity.startActivity(intent);
    }
}
