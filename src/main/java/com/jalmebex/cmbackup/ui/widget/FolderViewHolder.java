/*
 * Holds the title, count, thumbnail and separator views of one folder grid cell; FolderAdapter
 * stores it as the cell's tag.
 */
package com.jalmebex.cmbackup.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FolderViewHolder {
    final CloudGalleryView owner;
    public TextView count;
    public View separator;
    public TextView title;
    public ImageView thumbnail;

    FolderViewHolder(CloudGalleryView cloudGalleryView) {
        this.owner = cloudGalleryView;
    }
}
