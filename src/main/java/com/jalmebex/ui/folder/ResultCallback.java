package com.jalmebex.ui.folder;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.cache.ThumbnailCallback;
import com.jalmebex.util.cache.BitmapCache;
import com.jalmebex.util.BitmapRef;

/**
 * The Class ResultCallback.
 */
class ResultCallback implements ThumbnailCallback {

    /**
     * The item.
     */
    final FolderList item;

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new result callback.
     *
     * @param page the page
     * @param item the item
     */
    ResultCallback(FolderPage page, FolderList item) {
        this.owner = page;
        this.item = item;
    }

    /* (non-Javadoc)
     * @see com.jalmebex.cache.ThumbnailCallback#onResultLoaded(java.lang.Object, com.jalmebex.util.BitmapRef)
     */
    @Override
    public void onThumbnail(Object token, BitmapRef bitmapRef) {
        // Results arriving while viewMode is not 2 are dropped: nothing is cached or redrawn.
        if (this.owner.viewMode == 2) {
            // The cache keeps its own share of the reference; the caller releases the one it
            // passed in.
            QuickApp.thumbnailCache.put(this.item, (BitmapCache) bitmapRef.acquire());
            // Invalidate after caching so the redraw can use the new thumbnail.
            this.owner.gridView.postInvalidate();
        }
    }
}
