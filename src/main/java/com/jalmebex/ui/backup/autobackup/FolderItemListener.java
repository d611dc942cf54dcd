/*
 * Handles the folder grid of FolderBackupActivity. A tap flips the checked state kept by folder
 * path and moves the activity's selectedCount and toolbar title with it; each loaded thumbnail is
 * cached per folder before the grid is refreshed.
 */
package com.jalmebex.ui.backup.autobackup;

import com.jalmebex.cache.FolderList;
import com.jalmebex.util.cache.BitmapCache;
import com.jalmebex.util.BitmapRef;

class FolderItemListener implements ItemListener {
    final FolderBackupActivity activity;

    FolderItemListener(FolderBackupActivity base) {
        activity = base;
    }

    @Override
    public void onPositionSelected(int position) {
        final FolderList folder = (FolderList) activity.folderAdapter.items.get(position);
        final String path = folder.getPath();
        // Every shown path needs an entry in checkedStates; a missing one yields null, and
        // unboxing it throws.
        final Boolean checked = (Boolean) activity.folderAdapter.checkedStates.get(path);
        activity.folderAdapter.checkedStates.put(path, !checked);
        if (checked) {
            --activity.selectedCount;
        } else {
            ++activity.selectedCount;
        }
        activity.updateToolbarTitle(activity.selectedCount);
    }

    @Override
    public void onItemLoaded(FolderList folder, Object tag, BitmapRef result) {
        activity.folderAdapter.bitmapCache.put(folder, (BitmapCache) result.acquire());
        activity.gridView.refreshItems();
    }
}
