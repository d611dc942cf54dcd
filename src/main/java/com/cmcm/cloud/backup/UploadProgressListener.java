/*
 * Relays the start, progress and finish events of one FileProcessor upload to an optional
 * TransferCallback, which may be null. On each progress event it also stops that processor once
 * the owning BackupManager is paused.
 */
package com.cmcm.cloud.backup;

import com.cmcm.cloud.transfer.task.FileProcessor;
import com.cmcm.cloud.transfer.task.UploadItem;
import com.cmcm.cloud.transfer.task.UploadListener;
import com.cmcm.cloud.sync.TransferCallback;

class UploadProgressListener implements UploadListener {

    @Override
    public void onFinish(UploadItem item, int resultCode) {
        if (callback != null)
            callback.onFinish(resultCode);
    }

    @Override
    public void onProgress(UploadItem uploadItem, long increaseLength) {
        if (callback != null)
            callback.onProgress(increaseLength);
        // A pause takes effect only at the next progress event. This check runs after forwarding,
        // so the callback still counts this chunk.
        if (owner.paused)
            transfer.stopUpload();
    }

    @Override
    public void onStart(UploadItem item) {
        if (callback != null)
            callback.onStart();
    }

    UploadProgressListener(BackupManager backupManager, TransferCallback transferCallback, FileProcessor uploadTask) {
        owner = backupManager;
        callback = transferCallback;
        transfer = uploadTask;
    }

    final BackupManager owner;
    final TransferCallback callback;
    final FileProcessor transfer;
}
