/*
 * Resets cached app state. It clears the gallery, thumbnail and picture caches and reloads the
 * folders, then requests a thumbnail load and sets the media-changed flag.
 */
package com.jalmebex.ui.activity;

import com.jalmebex.PicFolder.QuickApp;

class ResetAppStateTask implements Runnable {
    final MainPreference preference;

    ResetAppStateTask(MainPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        QuickApp.gallery.clear();
        QuickApp.thumbnailCache.clear();
        QuickApp.pictureCache.clear();
        // The caches are cleared before the reload and the thumbnail request, so both start from
        // emptied caches.
        QuickApp.folderCache.reload();
        QuickApp.gallery.loadThumbnail(4, null, null);
        QuickApp.setMediaChanged(true);
    }
}
