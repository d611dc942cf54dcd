/*
 * Adapts engine transfer events for one picture to the caller's core listener, using the picture
 * name as the item and its total size as the progress total.
 */
package com.cmcm.cloud.core.picture;

import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.sync.TransferCallback;

/*package*/ class PictureBackupCallback implements TransferCallback {

    /**
     * Forwards transfer events for one picture to the com.cmcm.cloud.core.TransferCallback, always tagged with biz type 12
     * and the task id.
     */
    private Picture picture;
    /**
     * The task id from submitTask, passed back with every event.
     */
    private int requestId;
    private final com.cmcm.cloud.core.TransferCallback listener;
    private final int bizType = 12;
    final PictureBackup owner;

    public PictureBackupCallback(PictureBackup owner,
            Picture picture,
            int requestId,
            com.cmcm.cloud.core.TransferCallback listener) {
        this.owner = owner;
        this.picture = picture;
        this.requestId = requestId;
        this.listener = listener;
    }


    @Override
    public void onStart() {
        if (listener != null) {
            listener.onResult(bizType, requestId, picture.getName());
        }
    }

    /**
     * A zero code updates the picture table through the owning PictureBackup before the listener
     * hears the result, so the listener sees the record already written.
     */
    @Override
    public void onFinish(int errorCode) {
        if (errorCode == 0 && picture != null) {
            owner.updatePictureRecord(picture);
        }


        if (listener != null) {
            listener.onResultCode(bizType, requestId, picture.getName(), errorCode);
        }
    }

    @Override
    public void onProgress(long progress) {
        if (listener != null) {
            listener.onTransferProgress(bizType, requestId, picture.getName(), progress, picture.getTotalSize());
        }
    }
}
