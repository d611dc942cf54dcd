package com.jalmebex.ui.backup.recent;

import android.view.View;

import com.jalmebex.ui.backup.widget.ImageViewWrap;

/**
 * Keeps one item's views so a recycled view skips findViewById.
 */
public class PhotoViewHolder {
    public ImageViewWrap imageView;
    public View previewView;
    final RecentPhotoAdapter3 adapter;

    public PhotoViewHolder(RecentPhotoAdapter3 adapter) {
        this.adapter = adapter;
    }
}
