/*
 * Applies a picture change to the viewer: evicts the old URI from the cache, selects the new
 * index, points the view and any URI listener at the new URI, and retitles from the file name.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.util.file.FileUtils;

class PictureSwitchListener implements PictureChangeListener {
    private final ViewerController owner;

    PictureSwitchListener(ViewerController controller) {
        owner = controller;
    }

    @Override
    public void onPictureChanged(String path, String filename, int index) {
        // Eviction uses the old currentUri, so it must happen before currentUri is reassigned.
        QuickApp.pictureCache.remove(owner.currentUri, true);
        owner.folder.selectedIndex = index;
        owner.currentUri = owner.folder.uriAt(index);
        owner.pictureView.setPictureUri(owner.currentUri);
        if (owner.uriListener != null) {
            owner.uriListener.onUriChanged(owner.currentUri);
        }
        owner.displayTitle = FileUtils.getFileName(filename);
        owner.setTitleText(owner.displayTitle);
    }
}
