package com.cmcm.cloud.core.picture;

import com.cmcm.cloud.core.TaskCallback;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.sync.TransferCallback;

/*package*/ class PictureBackupCallback implements TransferCallback {

    /**
     * Forwards transfer events for one picture to the TaskCallback, always tagged with biz type 12
     * and the task id.
     */
    private Picture picture;
    private int requestId;
    private final TaskCallback listener;
    private final int bizType = 12;
    final PictureBackup owner;

    public PictureBackupCallback(PictureBackup owner,
            Picture picture,
            int requestId,
            TaskCallback listener) {
        this.owner = owner;
        this.picture = picture;
        this.requestId = requestId;
        this.listener = listener;
    }


    @Override
    public void reportStart() {
        if (listener != null) {
            listener.onResult(bizType, requestId, picture.getKey());
        }
    }

    @Override
    public void reportResult(int errorCode) {
        // The local record is updated before the listener hears the result, so the listener
        // already sees the backed-up state.
        if (errorCode == 0 && picture != null) {
            owner.updatePictureRecord(picture);
        }


        if (listener != null) {
            listener.onResultCode(bizType, requestId, picture.getKey(), errorCode);
        }
    }

    @Override
    public void reportProgress(long progress) {
        if (listener != null) {
            listener.onTransferProgress(bizType, requestId, picture.getKey(), progress, picture.getTotalSize());
        }
    }
}
