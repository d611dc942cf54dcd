/*
 * Looks up the date text and three image slots of one child row, and sizes each slot as a square
 * column from the adapter's context.
 */
package com.jalmebex.ui.backup.recent;

import android.view.View;
import android.widget.TextView;

import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.widget.ImageViewWrap;

import com.jalmebex.PicFolder.R;

public class TipsViewHolder {
    final RecentGroupListAdapter adapter;
    public TextView date;
    public ImageViewWrap photo1;
    public ImageViewWrap photo2;
    public ImageViewWrap photo3;

    public TipsViewHolder(RecentGroupListAdapter adapter, View view) {
        this.adapter = adapter;
        this.date = view.findViewById(R.id.date);
        this.photo1 = (ImageViewWrap) view.findViewById(R.id.imageView);
        this.photo2 = (ImageViewWrap) view.findViewById(R.id.imageView2);
        this.photo3 = (ImageViewWrap) view.findViewById(R.id.imageView3);
        // The width is computed once per holder and shared by all three slots, each given the same
        // half-dp margin on every side through setImageSize.
        int columnWidth = RecentGroupListAdapter.getColumnWidth(adapter.context);
        adapter.setImageSize(this.photo1, columnWidth, ScreenUtils.dipToPx(adapter.context, 0.5f));
        adapter.setImageSize(this.photo2, columnWidth, ScreenUtils.dipToPx(adapter.context, 0.5f));
        adapter.setImageSize(this.photo3, columnWidth, ScreenUtils.dipToPx(adapter.context, 0.5f));
    }
}
