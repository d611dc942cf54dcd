/*
 * Sets up FolderMapDb on a worker thread. It sets the context and default shared preferences, then
 * builds the cloud database path under the data dir and the local path under the files dir. If
 * getFilesDir is null it uses a fixed path instead. It turns on isCloud when the cloud file
 * exists, and only then calls copyLocalDb, which needs those fields.
 */
package com.jalmebex.ui.backup.appicon;

import android.preference.PreferenceManager;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.util.storage.StorageUtils;

import java.io.File;

class FolderMapInitTask implements Runnable {
    final FolderMapDb db;

    FolderMapInitTask(final FolderMapDb db) {
        super();
        this.db = db;
    }

    @Override
    public void run() {
        this.db.context = QuickApp.getContext();
        this.db.prefs = PreferenceManager.getDefaultSharedPreferences(this.db.context);
        final File dir = StorageUtils.getDataDir(QuickApp.getContext());
        this.db.cloudDbPath = dir.getAbsolutePath() + "/cloud_appinfo_folder_map";
        final File filesDir = this.db.context.getApplicationContext().getFilesDir();
        if (filesDir != null) {
            this.db.localDbPath = filesDir.getAbsolutePath() + "/appinfo_folder_map";
        }
        else {
            this.db.localDbPath = "/data/data/com.jalmebex.PicFolder/files/appinfo_folder_map";
        }
        this.db.isCloud = new File(this.db.cloudDbPath).exists();
        this.db.copyLocalDb();
    }
}
