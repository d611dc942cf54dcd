package com.jalmebex.ui.backup.recent;

import android.view.View;

import com.jalmebex.models.FolderInfo;

import java.util.List;

/**
 * Click callbacks for the recent-photo views. Each receives the view that was clicked.
 */
interface ViewCallback {

    void onFolderClick(View view, FolderInfo folderInfo);

    void onItemClick(View view);

    void onItemLongClick(View view);

    void onPhotoClick(View view, List fileEntries, int index);
}
