package com.jalmebex.ui.folder;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.dialog.BackgroundTask;

/**
 * The Class QuickAppPathTask.
 */
class QuickAppPathTask extends BackgroundTask {

    /**
     * The item.
     */
    final FolderList item;

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new quick app path task.
     *
     * @param page     the page
     * @param activity the activity
     * @param title    the title
     * @param message  the message
     * @param item     the item
     */
    QuickAppPathTask(
            FolderPage page, Activity activity, String title,
            int message, FolderList item) {
        super(activity, title, message);
        this.owner = page;
        this.item = item;
    }

    @Override
    protected void doInBackground() {
        // Work done in the background only records this folder's path in the shared QuickApp path
        // collection.
        com.jalmebex.cache.ExcludeStore.getInstance(QuickApp.getInstance()).add(this.item);
    }

    @Override
    protected void onPostExecute() {
        // Marks the folder set as changed once the task finishes.
        QuickApp.setFoldersChanged(true);
    }
}
