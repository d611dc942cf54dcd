/*
 * Stores a thumbnail delivered for a folder into the shared QuickApp.thumbnailCache only while the
 * page is in view mode 2, and unlike ResultCallback it never asks the grid to redraw.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.cache.ThumbnailCallback;
import com.jalmebex.util.cache.BitmapCache;
import com.jalmebex.util.BitmapRef;

/**
 * The Class ResultCallbackSimple.
 */
class ResultCallbackSimple implements ThumbnailCallback {
    final FolderList item;
    final FolderPage owner;

    ResultCallbackSimple(FolderPage folderPage, FolderList folderList) {
        this.owner = folderPage;
        this.item = folderList;
    }

    @Override
    public void onThumbnail(Object key, BitmapRef bitmapRef) {
        if (this.owner.viewMode == 2) {
            QuickApp.thumbnailCache.put(this.item, (BitmapCache) bitmapRef.acquire());
        }
    }
}
