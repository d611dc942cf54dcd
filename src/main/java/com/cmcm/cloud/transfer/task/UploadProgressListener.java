/*
 * Watches one upload request's transfer task and reports the running byte total to an
 * UploadListener. It cancels the request once the owning FileProcessor's stopAllUpload flag is
 * set. The total is kept across updates, including any retry that reuses the same request.
 */
package com.cmcm.cloud.transfer.task;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.net.transfer.TaskObserver;
import com.cmcm.cloud.net.transfer.TransferTask;
import com.cmcm.cloud.net.request.RawRequest;

class UploadProgressListener implements TaskObserver {
    final FileProcessor processor;
    final UploadListener listener;
    final UploadItem item;
    final RawRequest request;
    private long uploadedBytes;

    UploadProgressListener(FileProcessor processor, UploadListener listener, UploadItem item, RawRequest request) {
        this.processor = processor;
        this.listener = listener;
        this.item = item;
        this.request = request;
        this.uploadedBytes = 0;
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
                uploadedBytes = 0l;
                break;
            case 64:
                // The total is cumulative: updates of 4096 and then 1024 bytes report 4096 and
                // then 5120 to onProgress.
                uploadedBytes += task.getTotalLength();
                if (listener != null && !processor.stopAllUpload) {
                    listener.onProgress(item, uploadedBytes);
                }

                // Checked only on 64 updates, so a stop takes effect at the next progress update,
                // and no progress is reported once stopping.
                if (processor.stopAllUpload) {
                    LogUtils.logInfo(LogModule.network, "uploadFileFor stop, mStopAllUpload = "
                            + processor.stopAllUpload);
                    request.cancel();
                }
                break;
        }
    }
}
