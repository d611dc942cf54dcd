/*
 * Receives a folder load in order: first the whole recent list as one grouped list, then the
 * per-folder groups, both on the loader thread.
 */
package com.jalmebex.models;

import com.jalmebex.models.photo.GroupedPhotoList;

import java.util.List;

public interface FoldersCallback {
    void onLatestPhoto(GroupedPhotoList groupedPhotoList);

    void onFoldersLoaded(List tables);
}
