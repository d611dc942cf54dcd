/*
 * Callback for a photo tap, carrying the data source, group and position.
 */
package com.jalmebex.cmbackup.ui.adapter;

import android.view.View;

import com.cmcm.cloud.engine.backup.PictureDataSource;

public interface PhotoClickListener {
    void onPhotoClick(View view, PictureDataSource dataSource, int group, int position);
}
