/*
 * Grid image callback that sends each file's load request to the adapter's current thumbnail
 * loader and does nothing until one is set.
 */
package com.jalmebex.ui.backup.recent;

import android.widget.ImageView;

import com.jalmebex.cache.FileEntry;

class ThumbnailBinder implements ThumbnailCallback {

    final RecentPhotoAdapter adapter;

    ThumbnailBinder(RecentPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoad(FileEntry file, ImageView img) {
        if (this.adapter.thumbnailLoader != null) {
            this.adapter.thumbnailLoader.loadThumbnail(file, img);
        }
    }

}
