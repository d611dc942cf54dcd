package com.jalmebex.onionlive;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cloud.broadcast.BatteryNetworkReceiver;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.common.download.DownloadManager;
import com.cmcm.common.download.DownloadRequest;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;

import java.io.File;

/**
 * Fetches the partner APK named by the remote config, on Wi-Fi only. A download that could not
 * start or finish is taken up again when Wi-Fi comes back, and by the next config check while
 * CloudSettings still marks it as started.
 */
public class OnionApkDownloader {

    static final String APK_FILE_NAME = "onionlive.apk";

    private boolean downloading = false;
    private final WeakRefreshListener networkListener;

    public OnionApkDownloader() {
        networkListener = new WeakRefreshListener(this, this);
        BatteryNetworkReceiver.addNetworkListener(networkListener);
    }

    /**
     * Where the APK is saved: onionlive.apk in the app's external files folder.
     */
    public static File getApkFile(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, APK_FILE_NAME);
    }

    synchronized void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public synchronized boolean isDownloading() {
        return downloading;
    }

    public void startDownload() {
        Context context = AppContext.getContext();
        String url = OnionLiveConfig.getInstance().getApkUrl();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Marked before the network check, so the download is tried again later if it cannot run
        // now.
        CloudSettings.getInstance().setOnionDownloadStarted(true);
        if (!NetworkUtil.hasWifi(context)) {
            LogUtils.logInfo(LogModule.alone, "onion apk waits for wifi");
            return;
        }
        synchronized (this) {
            if (downloading) {
                return;
            }
            downloading = true;
        }
        try {
            DownloadRequest request = new DownloadRequest(Uri.parse(url))
                    .setDestination(Uri.fromFile(getApkFile(context)))
                    .setProgressListener(new OnionDownloadListener(this));
            DownloadManager.getInstance().addTask(request);
            LogUtils.logInfo(LogModule.alone, "onion apk download started " + url);
        } catch (RuntimeException e) {
            setDownloading(false);
            LogUtils.logWarn(LogModule.alone, "onion apk download " + LogUtils.formatException(e));
        }
    }

    /**
     * Called when Wi-Fi is back: continues a download that was started and has not finished.
     */
    public void resumeDownload() {
        if (CloudSettings.getInstance().isOnionDownloadStarted() && !isDownloading()) {
            startDownload();
        }
    }
}
