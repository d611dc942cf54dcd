/*
 * Holds a group header's title, info and check views, looked up once by id so later binds can
 * reuse them through the view's tag; a field is null when the layout has no view with that id.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;
import android.widget.TextView;

import com.jalmebex.ui.backup.widget.CheckView;

import info.gallery.app.R;

class GroupHolder {
    final PhotoTrimAdapter adapter;
    TextView titleView;
    TextView infoView;
    CheckView checkView;

    public GroupHolder(PhotoTrimAdapter adapter, View itemView) {
        this.adapter=adapter;
        this.titleView = (TextView) itemView.findViewById(R.id.photo_trim_select_title);
        this.infoView = (TextView) itemView.findViewById(R.id.photo_trim_select_info);
        this.checkView = (CheckView) itemView.findViewById(R.id.photo_trim_check);
    }
}
