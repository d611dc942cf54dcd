/*
 * Deletes the files of the selected folders on a background thread, then brings the page up to
 * date. doInBackground goes through each folder's entries, deleting each through both the deleter
 * and FileUtils, removing it from the folder and telling the listener. It then removes a folder
 * left empty from disk, and adds it to failed when that fails. onPostExecute re-applies each
 * folder to the adapter and passes each failed path to the page's retryDelete. Only then does it
 * leave action mode and lay out the grid.
 */
package com.jalmebex.ui.folder;

import android.app.Activity;

import com.jalmebex.cache.DeleteListener;
import com.jalmebex.cache.FileDeleter;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.dialog.BackgroundTask;
import com.jalmebex.util.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The Class DeleteTask.
 */
class DeleteTask extends BackgroundTask {

    /**
     * The deleter.
     */
    final FileDeleter deleter;

    /**
     * The failed.
     */
    final ArrayList failed;

    /**
     * The items.
     */
    final ArrayList items;

    /**
     * The listener.
     */
    final DeleteListener listener;

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new delete task.
     *
     * @param page     the page
     * @param activity the activity
     * @param title    the title
     * @param message  the message
     * @param items    the items
     * @param deleter  the deleter
     * @param listener the listener
     * @param failed   the failed
     */
    DeleteTask(
            FolderPage page, Activity activity, String title,
            int message, ArrayList items, FileDeleter deleter,
            DeleteListener listener, ArrayList failed) {
        super(activity, title, message);
        this.owner = page;
        this.items = items;
        this.deleter = deleter;
        this.listener = listener;
        this.failed = failed;
    }

    @Override
    protected void doInBackground() {
        FolderList folder;
        FileEntry entry;
        String filePath;
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            folder = (FolderList) iterator.next();
            // Called once per folder, before any of its entries are deleted.
            this.deleter.startFolder(folder.getPath());
            // Walks from the last index down so removeAt(i) never shifts an entry not yet visited;
            // with 3 entries it visits 2, 1, 0.
            for (int i = folder.entryCount() - 1; i >= 0; i--) {
                entry = folder.entryAt(i);
                if (entry != null) {
                    File file = new File(folder, entry.name);
                    filePath = file.getPath();
                    this.deleter.deleteEntry(filePath, entry.kind, false);
                    FileUtils.deleteFile(file);
                    folder.removeAt(i);
                    this.listener.onFileDeleted(filePath);
                    // Checks for cancellation after each deleted entry; breaking here leaves the
                    // rest of this folder on disk, so the folder is not empty and is not removed.
                    if (!isActive()) {
                        break;
                    }
                }
            }
            folder.removeEmptyPlaceholder();
            FolderList.isEmptyPlaceholder(folder);
            // Only a folder with no entries left is removed; a failed removal is recorded for the
            // retry pass after execution.
            if (folder.isEmpty() && !FileUtils.deleteFile(folder)) {
                this.failed.add(folder);
            }
            if (!isActive()) {
                break;
            }
        }
    }

    @Override
    protected void onPostExecute() {
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            FolderList item = (FolderList) iterator.next();
            // Emptied folders go through updateFolder, while folders still holding entries are
            // re-applied with applyFolder.
            if (item.isEmpty()) {
                this.owner.folderAdapter.updateFolder(item);
            } else {
                this.owner.folderAdapter.applyFolder(item, true);
            }
        }
        if (!this.failed.isEmpty()) {
            Iterator failedIterator = this.failed.iterator();
            while (failedIterator.hasNext()) {
                // Stop here as soon as a retry is not accepted
                if (!this.owner.retryDelete(((FolderList) failedIterator.next()).getPath(), this.failed)) {
                    return;
                }
            }
        }
        // Reached only when every retry was accepted; a declined retry returns early and skips
        // leaving action mode and the relayout.
        if (this.owner.activity.isActionMode()) {
            this.owner.activity.setActionMode(false);
        }
        this.owner.gridView.requestLayout();
    }
}
