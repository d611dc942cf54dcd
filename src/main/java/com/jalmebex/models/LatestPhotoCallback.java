/*
 * Receives the grouped recent-photo list on the background thread that built it.
 */
package com.jalmebex.models;

import com.jalmebex.models.photo.GroupedPhotoList;

public interface LatestPhotoCallback {
    public void onLatestPhoto(GroupedPhotoList photoList);
}
