/*
 * Routes a cell click by the adapter's view mode. Mode 1 toggles the cell through the item click
 * listener. Other modes open the photo through the select listener with the adapter's selection
 * data, provided a select listener is set.
 */
package com.jalmebex.cmbackup.ui.adapter;

import android.view.View;

import com.jalmebex.ui.backup.storagetips.ToastUtils;

import com.jalmebex.PicFolder.R;

class ModeAwareClickListener implements View.OnClickListener {
    final PhotoTimelineAdapter adapter;
    final int row;
    final int column;
    final boolean selectable;

    ModeAwareClickListener(PhotoTimelineAdapter adapter, int row, int column, boolean selectable) {
        this.adapter = adapter;
        this.row = row;
        this.column = column;
        this.selectable = selectable;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.viewMode == 1) {
            if (this.adapter.itemClickListener != null) {
                this.adapter.itemClickListener.onItemRangeSelected(v, this.row, this.column);
            }
        } else if (this.adapter.selectListener != null) {
            // In mode 3 an unselectable cell gets a toast, yet the click is still forwarded to the
            // select listener.
            if (this.adapter.viewMode == 3 && !this.selectable) {
                ToastUtils.showToastNoIcon(this.adapter.context, this.adapter.context.getString(R.string.photostrim_tag_page_photo_already_on_device_toast));
            }
            this.adapter.selectListener.onPhotoClick(v, this.adapter.selection, this.row, this.column);
        }
    }
}
