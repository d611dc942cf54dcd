/*
 * Background job that queries recent items, delivers them to the callback as one grouped list, and
 * then asks the model to group the same items by directory. That grouping call finishes by sending
 * the folder list to the same callback, so onLatestPhoto always comes before onFoldersLoaded.
 */
package com.jalmebex.models;

import com.jalmebex.models.photo.GroupedPhotoList;

import java.util.ArrayList;

class LoadFoldersTask implements Runnable {

    final PhotoShareModel model;
    final FoldersCallback callback;

    LoadFoldersTask(PhotoShareModel photoShareModel, FoldersCallback callback) {
        model = photoShareModel;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The argument works out to 2,592,000, and the cast requires the query to return an
        // ArrayList.
        ArrayList recentList = (ArrayList) model.cameraFolder.loadRecentItems(24 * 30 * 60 * 60l);
        GroupedPhotoList photoList = new GroupedPhotoList("", -1);
        photoList.addAllList(recentList);
        photoList.refreshGroups();
        // With a null callback the query still runs, but its result is dropped and folder grouping
        // is skipped.
        if (callback != null) {
            callback.onLatestPhoto(photoList);
            model.groupPhotosByFolder(recentList, callback);
        }
    }
}
