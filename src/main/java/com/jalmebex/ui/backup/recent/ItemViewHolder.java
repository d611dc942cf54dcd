/*
 * Per-cell view references for the recent-photo grid, stored as the cell layout's tag.
 */
package com.jalmebex.ui.backup.recent;

import android.view.View;

import com.jalmebex.ui.backup.widget.ImageViewWrap;

class ItemViewHolder extends ItemTag {
    View layout;
    ImageViewWrap image;
    View overlay;
    int position;

    ItemViewHolder() {
    }
}
