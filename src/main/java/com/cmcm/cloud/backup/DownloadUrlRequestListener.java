/*
 * Forwards download events from FileProcessor to an optional TransferListener and enforces
 * pausing. After each progress report it checks the owner's paused flag and, if set, asks the same
 * processor that runs this download to stop.
 */
package com.cmcm.cloud.backup;

import com.cmcm.cloud.transfer.task.DownloadListener;
import com.cmcm.cloud.transfer.task.FileProcessor;
import com.cmcm.cloud.transfer.task.FileTask;
import com.cmcm.cloud.sync.TransferListener;

class DownloadUrlRequestListener implements DownloadListener {

    final DownloadUrlRequest owner;
    final TransferListener listener;
    final FileProcessor processor;

    DownloadUrlRequestListener(DownloadUrlRequest owner, TransferListener listener, FileProcessor processor) {
        this.owner = owner;
        this.listener = listener;
        this.processor = processor;
    }

    @Override
    public void onStart(FileTask task) {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onFinish(FileTask task, int error) {
        if (listener != null) {
            listener.onFinish(error);
        }
    }

    @Override
    public void onProgress(FileTask task, long progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }

        // Checked after progress is reported, so the listener still sees the last progress value
        // before the stop.
        if (owner.paused) {
            processor.stopDownload();
        }
    }
}
