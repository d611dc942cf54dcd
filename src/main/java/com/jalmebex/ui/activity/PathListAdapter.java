/*
 * Backs the path list in PathListActivity. Each row shows one entry of activity.paths as its
 * title, next to an icon whose clicks go to the activity's clickListener and whose tag carries
 * that row's path.
 */
package com.jalmebex.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.gallery.app.R;

class PathListAdapter extends BaseAdapter {
    final PathListActivity activity;
    final Drawable icon;
    final LayoutInflater inflater;

    PathListAdapter(PathListActivity activity, LayoutInflater inflater, Drawable icon) {
        this.activity = activity;
        this.inflater = inflater;
        this.icon = icon;
    }

    @Override
    public int getCount() {
        return this.activity.paths.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are never looked up by item or id, because getView reads paths directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // The icon image and click listener are set only when a row is first inflated. Recycled
        // rows keep them, so each bind changes just the text and the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.text_button, null);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
            iconView.setImageDrawable(this.icon);
            iconView.setOnClickListener(this.activity.clickListener);
        }
        String path = (String) this.activity.paths.get(i);
        TextView txt = (TextView) convertView.findViewById(R.id.title);
        ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
        txt.setText(path);
        // The tag must be refreshed on every bind, because a recycled icon still holds the
        // previous row's path for anything that reads its tag.
        iv.setTag(path);
        return convertView;
    }
}
