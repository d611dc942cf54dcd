/*
 * Receives a finished thumbnail. While the presenter's state equals 2, it stores an acquired
 * reference in thumbnailCache and redraws the whole grid. In any other state the bitmap is neither
 * stored nor acquired.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.ThumbnailCallback;
import com.jalmebex.util.cache.BitmapCache;
import com.jalmebex.util.BitmapRef;

class ResultListener implements ThumbnailCallback {
    final FolderPresenter folder;

    ResultListener(FolderPresenter folderPresenter) {
        this.folder = folderPresenter;
    }

    @Override
    public void onThumbnail(Object key, BitmapRef bitmapRef) {
        if (this.folder.state == 2) {
            QuickApp.thumbnailCache.put(key, (BitmapCache) bitmapRef.acquire());
            this.folder.gridView.invalidateAll();
        }
    }
}
