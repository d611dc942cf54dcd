/*
 * Runs on the thread started by AlbumWindow.loadRecent, queries recent photos, and posts the list
 * to the window's handler for onRecentLoaded.
 */
package com.jalmebex.albumwin;

import java.util.List;

class LoadTask implements Runnable {
    final AlbumWindow owner;

    LoadTask(AlbumWindow albumWindow) {
        owner = albumWindow;
    }

    @Override
    public void run() {
        final List recentPhotos = owner.recentLoader.loadRecent(owner.context);
        // post result back to the handler's thread
        if (owner.handler != null) {
            owner.handler.post(new LoadResultPoster(this, recentPhotos));
        }
    }
}
