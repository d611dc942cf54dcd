/*
 * Receives async folder-load results for the panel and passes the latest-photo group and the
 * folder list to its handlers; after the folders it marks the shared folder cache consumed.
 */
package com.jalmebex.ui.backup.recent;

import com.jalmebex.models.FoldersCallback;
import com.jalmebex.models.PhotoFolderCache;
import com.jalmebex.models.photo.GroupedPhotoList;

import java.util.List;

class RecentPanelCallback implements FoldersCallback {

    final RecentFullPanel panel;

    RecentPanelCallback(RecentFullPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onLatestPhoto(GroupedPhotoList group) {
        this.panel.onGroupResult(group);
    }

    @Override
    public void onFoldersLoaded(List folders) {
        this.panel.onFolderResult(folders);
        PhotoFolderCache.getInstance().setConsumed(true);
    }

}
