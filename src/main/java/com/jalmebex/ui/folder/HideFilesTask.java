/*
 * Deletes the files of the pending entries from the folder in the background. For each file
 * deleted, it removes the media row, reports the path and records the entry. Afterwards the
 * presenter drops the recorded entries and refreshes the gallery item. If nothing was removed, it
 * only resets the title.
 */
package com.jalmebex.ui.folder;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.DeleteListener;
import com.jalmebex.cache.FileDeleter;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.ui.dialog.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

class HideFilesTask extends BackgroundTask {
    final FolderPresenter folder;
    final FileDeleter mediaHelper;
    final HashSet pending;
    final DeleteListener pathStore;
    final ArrayList removed;

    HideFilesTask(FolderPresenter folderPresenter, Activity activity, String title, int flags, HashSet hashSet, FileDeleter fileDeleter, DeleteListener deleteListener, ArrayList arrayList) {
        super(activity, title, flags);
        this.folder = folderPresenter;
        this.pending = hashSet;
        this.mediaHelper = fileDeleter;
        this.pathStore = deleteListener;
        this.removed = arrayList;
    }

    @Override
    protected void doInBackground() {
        Iterator it = this.pending.iterator();
        while (it.hasNext()) {
            FileEntry fileEntry = (FileEntry) it.next();
            // folderList serves as the parent File, so each name resolves inside the folder.
            File file = new File(this.folder.folderList, fileEntry.name);
            String path = file.getPath();
            // A failed delete skips the row removal, the listener and the removed list, and the
            // loop moves on.
            if (FileUtils.deleteFile(file)) {
                this.mediaHelper.deleteRow(path, fileEntry.kind, false);
                this.pathStore.onDeleted(path);
                this.removed.add(fileEntry);
            }
            // Checked after each entry, so a cancelled task stops between files and keeps what was
            // already removed.
            if (!isActive()) {
                return;
            }
        }
    }

    @Override
    protected void onPostExecute() {
        // With at least one removal, those entries leave the presenter and the folder's gallery
        // item is updated. With none, only the title is reset to the folder name. onTaskDone runs
        // in both cases.
        if (!this.removed.isEmpty()) {
            this.folder.removeEntries(this.removed);
            QuickApp.gallery.addItem(this.folder.folderList, true);
        } else {
            this.folder.applyTitle(FileUtils.getNameFromPath(this.folder.folderList.getPath()));
        }
        this.folder.onTaskDone();
    }
}
