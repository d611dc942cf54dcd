/*
 * Background task that drops the folder's path from the thumbnail cache, then sets the app busy
 * and tells the presenter the task is done.
 */
package com.jalmebex.ui.folder;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.dialog.BackgroundTask;

class DeleteFileTask extends BackgroundTask {
    final FolderPresenter folder;
    final FolderList file;

    DeleteFileTask(FolderPresenter folderPresenter, Activity activity, String title, int flags, FolderList folderList) {
        super(activity, title, flags);
        this.folder = folderPresenter;
        this.file = folderList;
    }

    @Override
    protected void doInBackground() {
        QuickApp.thumbnailCache.removePath(this.file.getPath());
    }

    @Override
    protected void onPostExecute() {
        // setBusy(true) comes before onTaskDone, so the presenter already sees the busy flag when
        // notified.
        QuickApp.setBusy(true);
        this.folder.onTaskDone();
    }
}
