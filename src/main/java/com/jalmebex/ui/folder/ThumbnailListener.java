/*
 * While the fragment is in state 2, the delivered bitmap is retained, cached under its key in
 * QuickApp.thumbnailCache, and the grid's thumbnails are refreshed. In any other state it is
 * neither cached nor retained.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.ThumbnailCallback;
import com.jalmebex.util.cache.BitmapCache;
import com.jalmebex.util.BitmapRef;

class ThumbnailListener implements ThumbnailCallback {
    ThumbnailListener(FolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onThumbnail(Object key, BitmapRef bitmapRef) {
        if (this.owner.state == 2) {
            QuickApp.thumbnailCache.put(key, (BitmapCache) bitmapRef.retain());
            this.owner.gridView.refreshThumbnails();
        }
    }

    final FolderFragment owner;
}
