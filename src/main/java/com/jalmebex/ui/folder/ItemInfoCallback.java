/*
 * Receives the icon loaded for one folder and fills that folder's grid item holder with a preview
 * bitmap, a title and, when needed, a count label. It then asks the grid to redraw through
 * postInvalidate, which may be called off the UI thread.
 */
package com.jalmebex.ui.folder;

import android.graphics.drawable.Drawable;

import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.backup.appicon.AppInfo;
import com.jalmebex.ui.backup.appicon.IconLoadCallback;
import com.jalmebex.ui.view.ItemHolder;
import com.jalmebex.util.BitmapRef;

/**
 * The Class ItemInfoCallback.
 */
class ItemInfoCallback implements IconLoadCallback {
    final FolderList item;
    final FolderPage owner;
    final ItemHolder itemView;

    ItemInfoCallback(FolderPage folderPage, FolderList folderList, ItemHolder itemHolder) {
        this.owner = folderPage;
        this.item = folderList;
        this.itemView = itemHolder;
    }

    @Override
    public void onIconLoaded(String folderPath, AppInfo appInfo, Drawable drawable) {
        System.currentTimeMillis();
        // With a drawable, the preview is that drawable converted to a bitmap; without one,
        // kindCode 3 gets the page's defaultBitmap and every other kind gets fallbackBitmap.
        BitmapRef bitmapRef = drawable != null ? new BitmapRef(this.owner.drawableToBitmap(drawable), 0, 0) : this.item.kindCode == 3 ? new BitmapRef(this.owner.defaultBitmap, 0, 0) : new BitmapRef(this.owner.fallbackBitmap, 0, 0);
        this.itemView.previewBitmap = bitmapRef;
        this.itemView.previewBitmap.getBitmap();
        this.itemView.title = this.owner.folderAdapter.buildTitle(this.item, appInfo);
        // When two or more folders share this folder's source, label 0 becomes the name plus the
        // entry count, e.g. Camera(12).
        if (this.owner.folderAdapter.countBySource(this.item.getSource()) >= 2) {
            this.itemView.labels[0] = this.item.getName() + "(" + this.item.entryCount() + ")";
        }
        this.owner.gridView.postInvalidate();
    }
}
