/*
 * Grid adapter for SharePopup's share targets. It holds the same list object that SharePopup
 * refills from query results, so changes appear after notifyDataSetChanged. Each cell reuses a
 * tagged ShareAppViewHolder. It shows either the fixed label and icon resource of a
 * ResolveInfoExtra, or the label and icon that PackageManager loads for a plain ResolveInfo.
 */
package com.jalmebex.ui.popup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalmebex.models.ShareAppListModel;
import com.cmcm.cloud.common.util.ListUtils;

import info.photo.gallery.R;

import java.util.List;

class ShareAppAdapter extends BaseAdapter {
    final SharePopup popup;
    private Context context;
    private List items;

    /**
     * Loads labels and icons for plain ResolveInfo entries.
     */
    private PackageManager packageManager;

    public ShareAppAdapter(SharePopup popup, Context context, List data) {
        this.popup = popup;
        this.context = context;
        this.items = data;
        packageManager = context.getPackageManager();
    }

    public ResolveInfo getItemAt(int position) {
        // Returns null for positions at or past the end; for example, position 3 in a list of 3
        // gives null.
        if (items != null && (items.size()-1) >= position) {
            return (ResolveInfo) items.get(position);
        }
        return null;
    }

    public void bindView(ShareAppViewHolder holder, int position) {
        Object item = items.get(position);
        // A null entry leaves the holder's views as they were.
        if (item != null) {
            ResolveInfo ri = (ResolveInfo)item;
            if (ri instanceof ShareAppListModel.ResolveInfoExtra) {
                ShareAppListModel.ResolveInfoExtra riEx = (ShareAppListModel.ResolveInfoExtra)ri;
                holder.label.setText(riEx.label);
                holder.icon.setImageResource(riEx.iconRes);
                return;
            }
           holder.label.setText(ri.loadLabel(packageManager).toString());
           holder.icon.setImageDrawable(ri.loadIcon(packageManager));
        }
    }

    @Override
    public int getCount() {
        // Returns 0 whenever ListUtils.isEmpty reports the list as empty.
        return ListUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareAppViewHolder holder;
        // A convert view is reused only when its tag is a ShareAppViewHolder; otherwise a new cell
        // is inflated and tagged.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ShareAppViewHolder) {
            holder = (ShareAppViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_app_popupwidow_item_layout, null);
            holder = new ShareAppViewHolder(this, convertView);
            convertView.setTag(holder);
        }
        bindView(holder, position);
        return convertView;
    }
}
