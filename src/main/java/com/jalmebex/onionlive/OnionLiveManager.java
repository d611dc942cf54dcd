package com.jalmebex.onionlive;

import android.content.Context;

import com.cmcm.cloud.BackupNotifier;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

/**
 * What follows a finished partner download: the download is no longer pending, and the user is
 * told about the partner app with the notification of the test group the remote config assigns.
 */
public class OnionLiveManager {

    private static OnionLiveManager instance = null;

    public static synchronized OnionLiveManager getInstance() {
        if (instance == null) {
            instance = new OnionLiveManager();
        }
        return instance;
    }

    public void onApkDownloaded(Context context) {
        CloudSettings.getInstance().setOnionDownloadStarted(false);
        int testId = OnionLiveConfig.getInstance().getActiveTestIndex();
        LogUtils.logInfo(LogModule.alone, "onApkDownloaded testId = " + testId);
        // getActiveTestIndex gives -1 when the random draw falls in no test's range.
        if (testId > 0) {
            BackupNotifier.getInstance(context).showOnionLiveNotification(context, testId);
        }
    }
}
