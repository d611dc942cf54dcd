/*
 * Sends a long press on a cell to the adapter's change listener with the captured row and column.
 */
package com.jalmebex.cmbackup.ui.adapter;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final PhotoTimelineAdapter adapter;
    final int row;
    final int column;

    ItemLongClickListener(PhotoTimelineAdapter adapter, int row, int column) {
        this.adapter = adapter;
        this.row = row;
        this.column = column;
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.adapter.changeListener != null) {
            this.adapter.changeListener.onItemAction(v, this.row, this.column);
        }
        // Returning true consumes the long press even when no listener is set, so no click follows
        // it.
        return true;
    }
}
