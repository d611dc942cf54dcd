/*
 * Background job that queries recent items, wraps them in a single grouped list built with an
 * empty name and -1, and passes that list to the callback on this worker thread.
 */
package com.jalmebex.models;

import com.jalmebex.models.photo.GroupedPhotoList;

import java.util.ArrayList;

class LoadLatestTask implements Runnable {

    final PhotoShareModel model;
    final LatestPhotoCallback callback;

    LoadLatestTask(PhotoShareModel photoShareModel, LatestPhotoCallback callback) {
        model = photoShareModel;
        this.callback = callback;
    }

    @Override
    public void run() {
        GroupedPhotoList photoList;
        ArrayList recentList = (ArrayList) model.cameraFolder.loadRecentItems(24 * 30 * 60 * 60l);
        photoList = new GroupedPhotoList("", -1);
        // refreshGroups must follow addAllList so the groups are rebuilt from the added items
        // before delivery.
        photoList.addAllList(recentList);
        photoList.refreshGroups();
        // The callback must be non-null here, because there is no check like the one in the folder
        // task.
        callback.onLatestPhoto(photoList);
    }
}
