/*
 * Forwards thumbnail download events for one picture to the owning ThumbnailLoader's listener,
 * using category 12, action 2 and getSize as the progress total.
 */
package com.cmcm.cloud.core.picture;

import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.sync.TransferListener;

class ThumbnailDownloadCallback implements TransferListener {
    final ThumbnailLoader owner;
    final Picture picture;

    ThumbnailDownloadCallback(ThumbnailLoader thumbnailLoader, Picture picture) {
        this.owner = thumbnailLoader;
        this.picture = picture;
    }

    @Override
    public void onStart() {
        // The listener is read on each event, and the event is dropped while it is null.
        if (owner.listener != null) {
            owner.listener.onResult(12, 2, picture.getName());
        }
    }

    @Override
    public void onFinish(int resultCode) {
        if (owner.listener != null) {
            owner.listener.onResultCode(12, 2, picture.getName(), resultCode);
        }
    }

    @Override
    public void onProgress(long process) {
        if (owner.listener != null) {
            owner.listener.onTransferProgress(12, 2, picture.getName(), process, picture.getSize());
        }
    }
}
