/*
 * Holds the title, subtitle, summary, icon, container and menu button views of one root row, along
 * with the CommonRoot bound to it.
 */
package com.jalmebex.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.bean.CommonRoot;

class RootViewHolder {
    final RootListAdapter adapter;
    TextView subtitle;
    CommonRoot root;
    TextView title;
    TextView summary;
    ImageView icon;
    View rootContainer;
    View menuButton;

    RootViewHolder(RootListAdapter rootListAdapter) {
        this.adapter = rootListAdapter;
    }
}
