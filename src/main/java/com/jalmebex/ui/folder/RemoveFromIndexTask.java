/*
 * Looks up the full path of each pending image entry with FileUtils.findInPath. On a match it
 * drops the entry's thumbnails and stores the found index in the name cache. Afterwards it re-lays
 * out the grid, updates the folder's gallery item and ends the task.
 */
package com.jalmebex.ui.folder;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.ui.dialog.BackgroundTask;

import java.util.HashSet;
import java.util.Iterator;

class RemoveFromIndexTask extends BackgroundTask {
    final FolderPresenter folder;
    final int mode;
    final HashSet pending;

    RemoveFromIndexTask(FolderPresenter folderPresenter, Activity activity, String title, int flags, HashSet hashSet, int mode) {
        super(activity, title, flags);
        this.folder = folderPresenter;
        this.pending = hashSet;
        this.mode = mode;
    }

    @Override
    protected void doInBackground() {
        Iterator it = this.pending.iterator();
        while (it.hasNext()) {
            FileEntry fileEntry = (FileEntry) it.next();
            String fullPath = fileEntry.getFullPath();
            // Only entries of kind 'I' with a non-empty full path are looked up. Others are
            // skipped but still reach the cancellation check.
            if (fileEntry.kind == 'I' && fullPath.length() > 0) {
                int index = FileUtils.findInPath(fullPath, this.mode, false);
                // -1 means no match, and the entry is then left untouched.
                if (index != -1) {
                    QuickApp.thumbnailCache.remove(fileEntry);
                    // The entry key and the path key are both removed from thumbnailCache, one on
                    // each side of setIndex.
                    QuickApp.nameCache.setIndex(fullPath, index);
                    QuickApp.thumbnailCache.removePath(fullPath);
                }
            }
            // Checked after each entry, so cancelling stops between entries.
            if (!isActive()) {
                return;
            }
        }
    }

    @Override
    protected void onPostExecute() {
        this.folder.gridView.requestLayout();
        QuickApp.gallery.addItem(this.folder.folderList, true);
        this.folder.onTaskDone();
    }
}
