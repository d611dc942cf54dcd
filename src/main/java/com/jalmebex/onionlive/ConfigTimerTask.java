/*
 * Runs one periodic config check. It refreshes test mode first, so the version and config URLs
 * match the current mode, then asks the config whether its version changed. A changed version
 * triggers a config fetch. Otherwise an APK download that the cloud settings record as started is
 * resumed.
 */
package com.jalmebex.onionlive;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.CloudSettings;

import java.util.TimerTask;

class ConfigTimerTask extends TimerTask {
    final OnionLiveConfig config;

    ConfigTimerTask(OnionLiveConfig config) {
        super();
        this.config = config;
    }

    @Override
    public void run() {
        this.config.refreshTestMode();
        boolean isNeedDownload = this.config.checkVersion();
        LogUtils.logWarn(LogModule.network, "isNeedDownload = " + isNeedDownload);
        if (isNeedDownload) {
            this.config.requestConfig();
        } else {
            boolean isOnionDownLoadStarted = CloudSettings.getInstance().isOnionDownloadStarted();
            LogUtils.logWarn(LogModule.network, "isOnionDownLoadStarted = " + isOnionDownLoadStarted);
            if (isOnionDownLoadStarted) {
                this.config.apkDownloader.startDownload();
            }
        }
    }
}
