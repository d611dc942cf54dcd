/*
 * Delivers finished thumbnails on the handler's looper: message 1 carries a ThumbnailTask whose
 * bitmap is placed into its matching view, and other messages are ignored.
 */
package com.jalmebex.cmbackup.ui.widget;

import android.os.Handler;
import android.os.Message;

class GalleryHandler extends Handler {
    final CloudGalleryView owner;

    GalleryHandler(CloudGalleryView cloudGalleryView) {
        this.owner = cloudGalleryView;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                ((ThumbnailTask) message.obj).showInView();
                return;
            default:
                return;
        }
    }
}
