/*
 * Runs on the background thread and fetches a cover sized to the grid width, then clears
 * pushPending. If a bitmap arrived, a grid refresh is posted to the view pager. If none arrived,
 * it falls back to loadPictureCover.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.ui.cloud.CloudInfoCache;

class CoverLoadTask implements Runnable {
    final CloudGalleryAdapter owner;
    CoverLoadTask(CloudGalleryAdapter adapter) {
        owner = adapter;
    }

    public void run() {
        owner.owner.coverBitmap = CloudInfoCache.getInstance().getThumbnail(owner.owner.gridWidth);
        owner.owner.pushPending = false;
        if (owner.owner.coverBitmap != null && owner.owner.viewPager != null) {
            owner.owner.viewPager.post(new CoverRefreshRunnable(this));
        }

        if (owner.owner.coverBitmap == null)
            owner.loadPictureCover(CloudInfoCache.getInstance().getPicture());
    }
}
