/*
 * Receives a thumbnail click along with the adapter's data source and the photo's group and
 * in-group indices.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;

import com.cmcm.cloud.engine.backup.PictureDataSource;

public interface PhotoClickCallback {
    void onPhotoClick(View v, PictureDataSource manager, int groupPosition, int photoIndex);
}
