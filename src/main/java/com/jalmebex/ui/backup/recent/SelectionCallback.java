/*
 * Receives RecentPanel's current FolderInfo, which can be null.
 */
package com.jalmebex.ui.backup.recent;

import com.jalmebex.models.FolderInfo;

public interface SelectionCallback {
    void onPhotoSelected(FolderInfo folder);
}
