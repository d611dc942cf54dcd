/*
 * Receives ThumbnailLoader progress for the cloud cover. After a load, it posts
 * ClearLoadingRunnable to the view pager, so the flag reset and refresh run there.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.ui.backup.image.LoadCallback;

class PictureLoadCallback implements LoadCallback {
    final CloudGalleryAdapter owner;
    PictureLoadCallback(CloudGalleryAdapter adapter) {
        owner = adapter;
    }

    public void onStart() {
    }

    public void onLoaded() {
        owner.owner.viewPager.post(new ClearLoadingRunnable(this));
    }
}
