/*
 * Runnable that calls FolderMapDb.checkCloudUpdate when scheduleCloudCheck submits it to the
 * thread pool.
 */
package com.jalmebex.ui.backup.appicon;

class FolderMapCheckTask implements Runnable {
    final FolderMapDb db;
    FolderMapCheckTask(final FolderMapDb db) {
        super();
        this.db = db;
    }
    @Override
    public void run() {
        this.db.checkCloudUpdate();
    }
}
