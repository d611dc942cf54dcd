/*
 * Caches one share row's name and icon views; AppListAdapter.getView stores it as that row's tag.
 */
package com.jalmebex.ui.backup.share.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {
    final AppListAdapter adapter;
    public TextView appName;
    public ImageView icon;

    AppViewHolder(AppListAdapter appListAdapter) {
        this.adapter = appListAdapter;
    }
}
