/*
 * Deletes the given FileEntry set in the background. For each file actually removed from disk, it
 * deletes the matching entry through the FileDeleter, notifies the DeleteListener and adds the
 * entry to results; files that fail to delete are skipped. onPostExecute removes the deleted items
 * from the fragment and adds the folder to the gallery again, or shows a message with the folder
 * name when nothing was deleted. In both cases it then leaves action mode and requests thumbnails.
 */
package com.jalmebex.ui.folder;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.DeleteListener;
import com.jalmebex.cache.FileDeleter;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.ui.dialog.BackgroundTask;
import com.jalmebex.util.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

class ScanTask extends BackgroundTask {
    ScanTask(FolderFragment owner, Activity activity, String text, int flags,
             HashSet files, FileDeleter scanner, DeleteListener callback, ArrayList results) {
        super(activity, text, flags);
        this.owner = owner;
        this.files = files;
        this.scanner = scanner;
        this.callback = callback;
        this.results = results;
    }

    @Override
    protected void doInBackground() {
        Iterator iterator = this.files.iterator();
        while (iterator.hasNext()) {
            FileEntry fileEntry = (FileEntry) iterator.next();
            if (fileEntry != null) {
                File file = new File(fileEntry.getFullPath());
                String path = file.getPath();
                if (FileUtils.deleteFile(file)) {
                    this.scanner.deleteEntry(path, fileEntry.kind, false);
                    this.callback.onDeleted(path);
                    this.results.add(fileEntry);
                }
                // Checked after each entry, so a stop takes effect after the current file; entries
                // already deleted stay in results and are still applied in onPostExecute.
                if (!isActive()) {
                    return;
                }
            }
        }
    }

    @Override
    protected void onPostExecute() {
        if (!this.results.isEmpty()) {
            this.owner.removeItems(this.results);
            QuickApp.gallery.addItem(this.owner.folder, true);
        } else {
            this.owner.showMessage(FileUtils.getFileName(this.owner.folder.getPath()));
        }
        this.owner.activity.setActionMode(false);
        this.owner.requestThumbnails();
    }

    final DeleteListener callback;
    final HashSet files;
    final FolderFragment owner;
    final ArrayList results;
    final FileDeleter scanner;
}
