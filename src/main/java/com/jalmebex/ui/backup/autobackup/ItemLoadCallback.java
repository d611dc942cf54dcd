/*
 * Forwards a finished thumbnail load, tagged with its folder, to the adapter's listener. The
 * listener is read at delivery time, and the result is dropped when none is set.
 */
package com.jalmebex.ui.backup.autobackup;

import com.jalmebex.cache.FolderList;
import com.jalmebex.cache.ThumbnailCallback;
import com.jalmebex.util.BitmapRef;

class ItemLoadCallback implements ThumbnailCallback {
    final FolderList entry;
    final AutoBackupAdapter adapter;

    ItemLoadCallback(AutoBackupAdapter adapter, FolderList folder) {
        this.adapter = adapter;
        this.entry = folder;
    }

    @Override
    public void onThumbnail(Object data, BitmapRef result) {
        if (adapter.listener != null){
            adapter.listener.onItemLoaded(this.entry, data, result);
        }
    }
}
