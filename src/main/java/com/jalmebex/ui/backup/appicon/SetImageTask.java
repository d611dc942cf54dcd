/*
 * Shows a loaded icon and name in the callback's views; it runs through the Handler given to
 * displayIcon.
 */
package com.jalmebex.ui.backup.appicon;

import android.graphics.drawable.Drawable;

import com.jalmebex.PicFolder.R;

class SetImageTask implements Runnable {
    final Drawable drawable;
    final ImageLoadCallback holder;
    final AppInfo info;

    SetImageTask(ImageLoadCallback holder, Drawable drawable, AppInfo appInfo) {
        this.holder = holder;
        this.drawable = drawable;
        this.info = appInfo;
    }

    @Override
    public void run() {
        // A missing drawable or missing info shows the default picture image with the fallback
        // title.
        if (this.drawable == null || this.info == null) {
            holder.imageView.setImageResource(R.drawable.recent_full_panel_list_item_iv_head_picture);
            holder.titleView.setText(holder.title);
            return;
        }
        holder.imageView.setImageDrawable(this.drawable);
        // An empty app name also falls back to the supplied title.
        if ("".equals(this.info.getName())) {
            holder.titleView.setText(holder.title);
        } else {
            holder.titleView.setText(info.getName());
        }
    }
}
