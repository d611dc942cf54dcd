/*
 * Forwards a sample slot's load request to whatever ThumbnailLoader the adapter holds at that
 * moment, and drops it if none has been set.
 */
package com.jalmebex.ui.backup.recent;

import android.widget.ImageView;

import com.jalmebex.cache.FileEntry;

class PanelLoadListener implements ThumbnailCallback {
    final PanelAdapter adapter;

    PanelLoadListener(PanelAdapter panelAdapter) {
        this.adapter = panelAdapter;
    }

    @Override
    public void onLoad(FileEntry fileEntry, ImageView imageView) {
        if (this.adapter.listener != null) {
            this.adapter.listener.loadThumbnail(fileEntry, imageView);
        }
    }
}
