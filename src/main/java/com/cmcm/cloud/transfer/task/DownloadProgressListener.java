/*
 * Watches one download's transfer task and turns its updates into a running byte total for a
 * DownloadListener. It cancels the request once the owning FileProcessor's stopAllDownload flag is
 * set. One instance is made per download and keeps the total across updates.
 */
package com.cmcm.cloud.transfer.task;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.net.transfer.TaskObserver;
import com.cmcm.cloud.net.transfer.TransferTask;
import com.cmcm.cloud.net.request.FileTransportRequest;

class DownloadProgressListener implements TaskObserver {
    final FileProcessor processor;
    final DownloadListener listener;
    final FileTask task;
    final FileTransportRequest request;
    private long downloadedBytes;

    DownloadProgressListener(FileProcessor processor, DownloadListener downloadListener, FileTask downloadFILE, FileTransportRequest req) {
        this.processor = processor;
        this.listener = downloadListener;
        this.task = downloadFILE;
        this.request = req;
        this.downloadedBytes = 0;
    }

    @Override
    public void onTaskUpdate(TransferTask task) {
        // The values 2, 8, 16 and 128 returned by getChunkSize reset the total to zero, 64 adds
        // the update's length, and any other value is ignored.
        switch (task.getChunkSize()) {
            case 2:
            case 8:
            case 16:
            case 128:
                downloadedBytes = 0l;
                break;
            case 64:
                // The total is cumulative: updates of 100 and then 50 bytes report 100 and then
                // 150 to onProgress.
                downloadedBytes += task.getTotalLength();
                if (listener != null && !processor.stopAllDownload) {
                    listener.onProgress(this.task, downloadedBytes);
                }
                // Checked only on 64 updates, so a stop takes effect at the next progress update,
                // and no progress is reported once stopping.
                if (processor.stopAllDownload) {
                    LogUtils.logInfo(LogModule.network, "downloadFile stop, mStopAllDownload = " + processor.stopAllDownload);
                    request.cancel();
                }
                break;
        }
    }
}
