/*
 * Holds the two views of one strip cell so RecentStripAdapter.getView can reuse a recycled row
 * without new lookups.
 */
package com.jalmebex.ui.backup.recent;

import android.view.View;

import com.jalmebex.ui.backup.widget.ImageViewWrap;

public class PhotoViewHolder {
    public ImageViewWrap imageView;
    public View previewView;
    final RecentStripAdapter adapter;

    public PhotoViewHolder(RecentStripAdapter adapter) {
        this.adapter = adapter;
    }
}
