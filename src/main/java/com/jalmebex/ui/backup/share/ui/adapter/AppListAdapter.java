/*
 * Feeds a list widget with share-target rows built from the list given to setItems. Each row shows
 * a label and an icon, taken from ResolveInfoExtra fields or loaded through the PackageManager for
 * a ResolveInfo. Rows reuse their views through an AppViewHolder stored as the view tag.
 */
package com.jalmebex.ui.backup.share.ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.models.ShareAppListModel;

import info.photo.gallery.R;

import java.util.List;

/**
 * Lists share targets. Items must be ShareAppListModel.ResolveInfoExtra or ResolveInfo, and the
 * two may be mixed.
 */
public class AppListAdapter extends BaseAdapter {
    private Context context;
    private List items = null;
    private LayoutInflater mInflater = null;
    private PackageManager packageManager = null;

    public AppListAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
    }

    /**
     * Stores the caller's list itself, not a copy, and refreshes the view. A null list shows no
     * rows.
     */
    public void setItems(List list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not identify items.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the layout params on the layout's root are not
            // applied.
            convertView = this.mInflater.inflate(R.layout.cmcm_cloud_share_app_list_item, null);
            viewHolder = new AppViewHolder(this);
            viewHolder.appName = (TextView) convertView.findViewById(R.id.app_name);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppViewHolder) convertView.getTag();
        }
        // A recycled row may still hold the other kind's icon, so each branch clears what the
        // other sets. A ResolveInfoExtra clears the drawable and uses a background resource. A
        // ResolveInfo clears the background with 0 and sets the loaded drawable.
        if (this.items.get(position) instanceof ShareAppListModel.ResolveInfoExtra) {
            ShareAppListModel.ResolveInfoExtra target = (ShareAppListModel.ResolveInfoExtra) this.items.get(position);
            viewHolder.appName.setText(target.label);
            viewHolder.icon.setImageDrawable(null);
            viewHolder.icon.setBackgroundResource(target.iconRes);
        } else {
            ResolveInfo app = (ResolveInfo) this.items.get(position);
            viewHolder.appName.setText(app.loadLabel(this.packageManager).toString());
            viewHolder.icon.setBackgroundResource(0);
            viewHolder.icon.setImageDrawable(app.loadIcon(this.packageManager));
        }
        return convertView;
    }
}
