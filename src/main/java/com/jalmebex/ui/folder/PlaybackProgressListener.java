/*
 * Records playback progress on a file entry, then re-sorts the viewer's folder and re-adds it to
 * the gallery when the folder keeps file times.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;

class PlaybackProgressListener implements ProgressCallback {
    private final ViewerController owner;
    private final FileEntry target;

    PlaybackProgressListener(ViewerController controller, FileEntry item) {
        owner = controller;
        target = item;
    }

    @Override
    public void onProgress(long position, long duration) {
        if (target != null) {
            // Both values are divided by 1000, e.g. 90500 becomes 90.
            target.time = (int) (position / 1000);
            target.timeSeconds = (int) (duration / 1000);
        }
        if (owner.folder != null && owner.folder.hasFileTimes()) {
            owner.folder.applySort();
            // The second argument is true only while the selected index is below 4.
            QuickApp.gallery.addItem(owner.folder, owner.folder.selectedIndex < 4);
        }
    }
}
