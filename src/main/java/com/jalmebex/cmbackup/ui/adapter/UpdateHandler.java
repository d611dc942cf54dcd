/*
 * Handles messages on its looper: a message with what 1 gets applyToView called on the
 * ThumbnailLoadTask it carries, and every other message is ignored.
 */
package com.jalmebex.cmbackup.ui.adapter;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final PhotoTimelineAdapter adapter;

    UpdateHandler(PhotoTimelineAdapter photoTimelineViewAdapter) {
        this.adapter = photoTimelineViewAdapter;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                ThumbnailLoadTask info = (ThumbnailLoadTask) message.obj;
                info.applyToView();
                break;
            default:
                break;
        }
    }
}
