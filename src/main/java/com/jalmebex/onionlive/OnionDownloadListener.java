/*
 * Receives download callbacks for an OnionApkDownloader. Completion and failure both clear the
 * owner's downloading flag, and only completion tells OnionLiveManager that the APK has arrived.
 */
package com.jalmebex.onionlive;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.common.download.DownloadRequest;
import com.cmcm.common.download.TaskListener;

class OnionDownloadListener implements TaskListener {
    final OnionApkDownloader owner;

    OnionDownloadListener(OnionApkDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(DownloadRequest task) {
        LogUtils.logInfo(LogModule.alone, "onDownloadComplete");
        // The flag is cleared before the manager is notified, so the downloader no longer reports
        // downloading while the manager handles the file.
        this.owner.setDownloading(false);
        OnionLiveManager.getInstance().onApkDownloaded(AppContext.getContext());
    }

    @Override
    public void onError(DownloadRequest task, int errorCode, String errorMsg) {
        LogUtils.logInfo(LogModule.alone, "onDownloadFailed");
        this.owner.setDownloading(false);
    }

    @Override
    public void onProgress(DownloadRequest task, long sofar, long total, int speed) {

    }
}
