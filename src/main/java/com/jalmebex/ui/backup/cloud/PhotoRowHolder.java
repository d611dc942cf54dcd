/*
 * Groups the left, middle and right cells of one list row into cells[0..2]; getChildView binds up
 * to three photos into them in that order and hides the unused ones.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;

import info.gallery.app.R;

class PhotoRowHolder {
    final PhotoTrimAdapter adapter;

    PhotoCellHolder[] cells;

    PhotoRowHolder(PhotoTrimAdapter adapter, View itemview){
        this.adapter=adapter;
        this.cells = new PhotoCellHolder[3];
        this.cells[0] = new PhotoCellHolder(this,itemview.findViewById(R.id.photo_trim_item_left));
        this.cells[1] = new PhotoCellHolder(this,itemview.findViewById(R.id.photo_trim_item_middle));
        this.cells[2] = new PhotoCellHolder(this,itemview.findViewById(R.id.photo_trim_item_right));
    }
}
