/*
 * UI-thread result step for the SSO login. It hides the loading view, passes the code to
 * LoginHelper.showLoginError, and on code 0 chooses the next screen. The auto-backup guide opens
 * only when the backup switch is off, the device has at least FolderPage.minPictureCount pictures,
 * and remaining cloud space is zero or less. Every other success opens the timeline.
 */
package com.jalmebex.ui.backup.login;

import com.jalmebex.ui.backup.cloud.PhotoTrimAutoBackupGuideActivity;
import com.jalmebex.ui.backup.storagetips.TimeLineLauncher;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.jalmebex.ui.folder.FolderPage;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.cloud.engine.prefs.TaskPrefs;

class LoginSuccessRunnable implements Runnable {
    final SsoLoginCallback parent;
    final int code;

    LoginSuccessRunnable(SsoLoginCallback parent, int code) {
        this.parent = parent;
        this.code = code;
    }

    @Override
    public void run() {
        parent.presenter.hideLoading();
        // showLoginError receives the code for success too, that is, with code 0.
        LoginHelper.showLoginError(parent.presenter.activity, code);
        if (code == 0) {
            boolean tryCloudPhoto;
            int imageCount = PictureQuery.getInstance().countAllPictures(6);
            // Example: if minPictureCount were 20, a count of 25 would set tryCloudPhoto true and
            // a count of 19 would set it false.
            if (imageCount < FolderPage.minPictureCount) {
                tryCloudPhoto = false;
            } else {
                tryCloudPhoto = true;
            }
            CloudInfoCache.getInstance().updateSpaceInfo();
            boolean hasSpace;
            if (CloudInfoCache.getInstance().getRemainingSpace() <= 0) {
                hasSpace = false;
            } else {
                hasSpace = true;
            }
            if ((!TaskPrefs.getInstance().isBackupSwitch()
                    && tryCloudPhoto && !hasSpace)) {
                PhotoTrimAutoBackupGuideActivity.launch(parent.presenter.activity,
                        0);
            } else {
                TimeLineLauncher.openTimeLine(parent.presenter.activity,
                        0);
            }
        }
    }
}
