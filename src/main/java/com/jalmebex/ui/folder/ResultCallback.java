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
    public void onResultLoaded(Object token, BitmapRef bitmapRef) {
        // Results arriving while viewMode is not 2 are dropped: nothing is cached or redrawn.
        if (this.owner.viewMode == 2) {
            // The cast requires the returned bitmap to be a BitmapCache, or a ClassCastException
            // is thrown.
            QuickApp.thumbnailCache.put(this.item, (BitmapCache) bitmapRef.getBitmap());
            // Invalidate after caching so the redraw can use the new thumbnail.
            this.owner.folderView.invalidateView();
        }
    }
}
