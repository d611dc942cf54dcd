package com.jalmebex.transfer;

import android.view.View;

/**
 * The cancel button of a row: cancels the item the row shows; its session then marks it failed.
 */
class RowClickListener implements View.OnClickListener {
    final TransferAdapter adapter;
    final TransferItem item;

    RowClickListener(TransferAdapter adapter, TransferItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        item.cancel();
    }
}
