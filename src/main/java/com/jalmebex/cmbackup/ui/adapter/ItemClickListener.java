/*
 * Forwards a click on one cell to the adapter's item click listener as a range selection. It uses
 * the row and column captured when the listener was built, and does nothing if no listener is set.
 */
package com.jalmebex.cmbackup.ui.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final PhotoTimelineAdapter adapter;
    final int row;
    final int column;

    ItemClickListener(PhotoTimelineAdapter adapter, int row, int column) {
        this.adapter = adapter;
        this.row = row;
        this.column = column;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onItemRangeSelected(v, this.row, this.column);
        }
    }
}
