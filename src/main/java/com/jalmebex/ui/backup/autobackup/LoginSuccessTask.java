/*
 * Runs on the activity's UI handler to finish a logout. On result code 0 it records the account
 * name and broadcasts the logout. It then clears the login session, cached cloud space, share
 * config, trim state, notifications and first-run flags. Finally it disables the backup manager
 * and tells the activity. Any other code shows a failure toast.
 */
package com.jalmebex.ui.backup.autobackup;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.BackupManager;
import com.jalmebex.ui.backup.login.LoginSession;
import com.jalmebex.ui.backup.storagetips.CloudSpaceAnimator;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.backup.share.ui.adapter.ShareTextLoader;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.jalmebex.ui.cloud.StorageInfo;
import com.cmcm.cloud.BackupNotifier;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.engine.backup.PhotoTrimState;

import com.jalmebex.PicFolder.R;

class LoginSuccessTask implements Runnable {
    final LoginFetchTask parent;
    final int resultCode;
    /**
     * Holds the email that LoginFetchTask captured before logout.
     */
    final String token;

    LoginSuccessTask(LoginFetchTask fetchTask, int code, String token) {
        this.parent = fetchTask;
        this.resultCode = code;
        this.token = token;
    }

    @Override
    public void run() {
        // The loading state is hidden on both success and failure.
        this.parent.activity.folderBackupHelper.hide();
        if (0 == this.resultCode) {
            // The broadcast passes 3 along with the zero result code; the session result code
            // below is also set to 3.
            LoginManager.setAccountName(this.token);
            LoginManager.getInstance().sendLoginBroadcast(this.parent.activity.getApplicationContext(), 3, this.resultCode);
            LoginSession.getInstance(QuickApp.getAppContext()).setLoginType(0);
            QuickPicPreferences.getInstance().setCloudHasReceive(false);
            CloudSpaceAnimator.getInstance(QuickApp.getAppContext()).setNeedRefresh(true);
            ShareTextLoader.resetShareConfig();
            CloudInfoCache.clearStoredTotalSpace();
            CloudInfoCache.clearStoredSpace();
            StorageInfo.getInstance().clearValues();
            PhotoTrimState.resetAll();
            BackupNotifier.getInstance(this.parent.activity.getApplicationContext()).cancelRestoreNotification();
            BackupNotifier.getInstance(this.parent.activity.getApplicationContext()).cancelAutoBackupNotification();
            BackupNotifier.getInstance(this.parent.activity.getApplicationContext()).cancelTaskNotification();
            CloudSettings.getInstance().setPhotoTrimAutoBackupFirstDone(false);
            CloudSettings.getInstance().setNotificationFirstShow(true);
            LoginSession.getInstance(QuickApp.getAppContext()).setResultCode(3);
            // Cached cloud data and thumbnails are released before backup is disabled.
            CloudInfoCache.getInstance().recycleAll();
            CloudInfoCache.getInstance().recycleThumbnail();
            BackupManager.getInstance(this.parent.activity.getApplicationContext()).disable();
            QuickPicPreferences.getInstance().setQuickPicInstallGetSpaceResult(3);
            // Called last so the activity reads the already cleared state.
            parent.activity.notifyResultChanged();
        } else {
            ToastUtils.showToastNoIcon(this.parent.activity, this.parent.activity.getString(R.string.login_logout_fail_txt));
        }
    }
}
