package com.jalmebex.transfer;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one row of the transfer list, kept as the row's tag.
 */
class ItemViewHolder {
    final TransferFragment fragment;
    TextView senderText;
    TextView contentText;
    ProgressBar progressBar;
    ImageView cancelButton;

    ItemViewHolder(TransferFragment fragment) {
        this.fragment = fragment;
    }
}
