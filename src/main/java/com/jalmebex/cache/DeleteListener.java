package com.jalmebex.cache;

import com.jalmebex.PicFolder.QuickApp;

/**
 * Told of each file the app deleted or moved away, so nothing keeps showing it: its stored
 * thumbnail is dropped and the folder index is marked for a reload.
 */
public class DeleteListener {
    public void onDeleted(String path) {
        if (QuickApp.thumbnailCache != null) {
            QuickApp.thumbnailCache.removePath(path);
        }
        QuickApp.setFoldersChanged(true);
    }

    public void onFileDeleted(String path) {
        onDeleted(path);
    }
}
