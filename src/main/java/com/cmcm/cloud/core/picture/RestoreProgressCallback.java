/*
 * Turns the downloader's events for one restored picture into TransferCallback calls, tagging each
 * with category 12, action 2 and the picture's name; progress is reported against getSize as the
 * total.
 */
package com.cmcm.cloud.core.picture;

import com.cmcm.cloud.core.TransferCallback;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.sync.TransferListener;

class RestoreProgressCallback implements TransferListener {
    final PictureRestorer owner;
    private final int category;
    private final int action;
    private Picture picture;
    private final TransferCallback listener;

    public RestoreProgressCallback(PictureRestorer pictureRestorer, Picture picture, TransferCallback listener) {
        this.owner = pictureRestorer;
        // These fixed values match what PictureRestorer.reuseExistingFile sends for a reused file.
        this.category = 12;
        this.action = 2;
        this.picture = picture;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        listener.onResult(category, action, picture.getName());
    }

    @Override
    public void onFinish(int resultCode) {
        listener.onResultCode(category, action, picture.getName(), resultCode);
    }

    @Override
    public void onProgress(long process) {
        listener.onTransferProgress(category, action, picture.getName(), process, picture.getSize());
    }
}
