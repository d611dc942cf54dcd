/*
 * Routes every message on this handler to the activity's handleMessage after the base handling.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.os.Handler;
import android.os.Message;

public class PhotoHandler extends Handler {
    final PhotoCloudTimeLineActivity activity;

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread.
     */
    public PhotoHandler(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.activity.handleMessage(msg);
    }
}
