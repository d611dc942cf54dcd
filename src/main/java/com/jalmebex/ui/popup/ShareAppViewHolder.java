/*
 * Caches the label and icon views of one share cell so ShareAppAdapter can rebind without looking
 * them up again. A null view leaves both fields null.
 */
package com.jalmebex.ui.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import info.photo.gallery.R;

class ShareAppViewHolder {
    final ShareAppAdapter adapter;
    public TextView label;
    public ImageView icon;
    public ShareAppViewHolder(ShareAppAdapter adapter, View convertView) {
        this.adapter = adapter;
        if (convertView != null) {
            label = (TextView) convertView.findViewById(R.id.tv_item);
            icon = (ImageView) convertView.findViewById(R.id.iv_item);
        }
    }
}
