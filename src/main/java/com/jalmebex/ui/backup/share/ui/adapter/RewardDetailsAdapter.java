/*
 * Shows reward rows, one for each ShareInfo in the list passed to setItems. Each row puts the
 * item's description and space text into two TextViews cached by RewardViewHolder.
 */
package com.jalmebex.ui.backup.share.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmebex.ui.backup.share.model.ShareInfo;

import info.photo.gallery.R;

import java.util.List;

public class RewardDetailsAdapter extends BaseAdapter {
    private List items;
    private LayoutInflater mInflater = null;

    public RewardDetailsAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    public void setItems(List list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, which is the state before setItems, shows no rows.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, even for valid positions, so items are reached only inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.cmcm_cloud_share_space_reward_details_list_item, null);
            viewHolder = new RewardViewHolder(this);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
            viewHolder.space = (TextView) convertView.findViewById(R.id.space);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RewardViewHolder) convertView.getTag();
        }
        // Every item must be a ShareInfo, or the cast fails. Both texts are set on every call, so
        // a recycled row keeps nothing from its earlier item.
        ShareInfo shareInfo = (ShareInfo) this.items.get(position);
        viewHolder.desc.setText(shareInfo.getDescription());
        viewHolder.space.setText(shareInfo.getSpace());
        return convertView;
    }
}
