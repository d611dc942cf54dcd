package com.jalmebex.ui.backup.recent;

import android.view.View;

import com.jalmebex.models.FolderInfo;

import java.util.List;

/**
 * Click callbacks for the recent-photo views. Each receives the view that was clicked.
 */
interface ViewCallback {

    /**
     * The "more" entry: the recent photos page is asked for.
     */
    void onMoreClick(View view);

    void onFolderClick(View view, FolderInfo folderInfo);

    void onPhotoClick(View view, List fileEntries, int index);

    void onCameraClick(View view);

    default void onTakePhotoClick(View view) {
        onCameraClick(view);
    }
}
