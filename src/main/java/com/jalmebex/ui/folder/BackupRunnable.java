/*
 * Decides what a backup request does for the folder shown. It checks in this order: show a refusal
 * toast, open registration, or start the backup.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.ui.backup.login.UserRegisterActivity;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.cloud.CloudInfoCache;

import info.gallery.app.R;

class BackupRunnable implements Runnable {
    final FolderPresenter folder;

    BackupRunnable(FolderPresenter folderPresenter) {
        this.folder = folderPresenter;
    }

    @Override
    public void run() {
        // A null folderList skips the refusal. When isDirectoryCached(true) is true, the request
        // ends with a message and neither the cloud check nor startBackup runs.
        if (this.folder.folderList == null ? false : this.folder.folderList.isDirectoryCached(true)) {
            ToastUtils.showToastNoIcon(this.folder.activity, this.folder.activity.getString(R.string.hand_backup_no_support_hindden_photo));
        } else if (!CloudInfoCache.getInstance().isCloudEnabled()) {
            // With the cloud disabled, registration opens instead of a backup.
            UserRegisterActivity.start3(this.folder.activity, 5, 5);
        } else {
            this.folder.startBackup();
        }
    }
}
