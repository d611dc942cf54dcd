/*
 * Background task that asks the shared media scanner to scan one path; only a return value of 0
 * triggers QuickApp.requestRefresh(true), and no other result is acted on.
 */
package com.jalmebex.ui.folder;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.dialog.BackgroundTask;

class MediaScanTask extends BackgroundTask {
    private final BaseFragment owner;
    private final String path;

    MediaScanTask(BaseFragment fragment, Activity activity, String dir, int title, String media) {
        super(activity, dir, title);
        owner = fragment;
        path = media;
    }

    @Override
    protected void doInBackground() {
        if (QuickApp.mediaScanner.scanPath(path) == 0) {
            QuickApp.requestRefresh(true);
        }
    }
}
