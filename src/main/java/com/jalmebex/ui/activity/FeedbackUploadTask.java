/*
 * Background job that posts the feedback images and routes both success and failure through
 * onUploadResult. That method hands the result to the UI thread and clears the local Feedback
 * folder.
 */
package com.jalmebex.ui.activity;

import com.jalmebex.ui.cloud.FileUtil;
import com.jalmebex.util.storage.StorageUtils;
import com.jalmebex.util.net.HttpRequests;

import java.io.File;
import java.util.ArrayList;
import com.cmcm.cloud.cache.ServerChoice;

class FeedbackUploadTask implements Runnable {
    final FeedbackActivity activity;
    final ArrayList images;

    FeedbackUploadTask(FeedbackActivity activity, ArrayList images) {
        this.activity = activity;
        this.images = images;
    }

    public void onUploadResult(boolean success) {
        // The UI callback is only queued here. The folder delete below runs on the calling thread
        // and does not wait for it.
        this.activity.runOnUiThread(new FeedbackUiCallback(this, success));
        // The Feedback folder under the storage base directory is deleted after both success and
        // failure.
        String backupDir = StorageUtils.getBaseDir() + "/Feedback";
        File file = new File(backupDir);
        if (file.exists()) {
            FileUtil.deleteDirectory(file);
        }
    }

    @Override
    public void run() {
        try {
            // The server address passes through ServerChoice first. Any exception thrown while
            // sending is reported as a failure.
            HttpRequests.request(ServerChoice.apply("http://feedback.example/report"), "POST", null, new FeedbackUploadCallback(this, this.activity.cancelCallback));
        } catch (Exception error) {
            onUploadResult(false);
        }
    }
}
