/*
 * Turns load events into messages on a Handler. Finishing sends what 14, progress sends 10 with
 * progress and count as arguments, a count change sends 11 with refreshed and complete, and a
 * removal sends 13 with the item as obj. Item updates go through GalleryList.updateItemInfo. A
 * null handler drops every event, and null items are skipped.
 */
package com.jalmebex.cache;

import android.os.Handler;

class MessageLoadListener implements LoadListener {
    final GalleryList owner;
    final Handler cb;

    MessageLoadListener(GalleryList poster, Handler msg) {
        owner = poster;
        cb = msg;
    }

    @Override
    public void onLoadFinished() {
        if (cb != null) {
            cb.obtainMessage(14, 0, 0).sendToTarget();
        }
    }

    @Override
    public void onProgress(int progress, int count) {
        if (cb != null) {
            cb.obtainMessage(10, progress, count).sendToTarget();
        }
    }

    @Override
    public void onItemUpdated(FolderList item) {
        if (cb != null && item != null) {
            GalleryList.updateItemInfo(owner, item, cb);
        }
    }

    @Override
    public void onCountChanged(int refreshed, int complete) {
        if (cb != null) {
            cb.obtainMessage(11, refreshed, complete).sendToTarget();
        }
    }

    @Override
    public void onItemRemoved(FolderList item) {
        if (cb != null && item != null) {
            cb.obtainMessage(13, 0, 0, item).sendToTarget();
        }
    }
}
