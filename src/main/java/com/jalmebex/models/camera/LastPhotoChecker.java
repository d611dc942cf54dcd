/*
 * Runs on the monitor's executor, makes sure lastPhotoPath points at an existing file, and then
 * reports it through onPhotoChanged. A null path is filled from getLastPhoto, and a known path is
 * re-queried only when its file no longer exists.
 */
package com.jalmebex.models.camera;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.io.File;

/**
 * 线程, 刷新最后一张照片的路径并通知listener
 */
class LastPhotoChecker implements Runnable {

    final CameraMonitor monitor;

    LastPhotoChecker(CameraMonitor cameraMonitor) {
        monitor = cameraMonitor;
    }

    private boolean refreshLastPhotoPath() {
        boolean refreshSatus = false;
        // This check is reached only with a non-null path, because run tests for null first.
        if (new File(monitor.lastPhotoPath).exists()) {
            refreshSatus = false;
        } else {
            monitor.lastPhotoPath = monitor.getLastPhoto();
            refreshSatus = true;
        }

        return refreshSatus;
    }

    @Override
    public void run() {
        if (monitor.lastPhotoPath != null) {
            refreshLastPhotoPath();
            // The listener gets the path even when it ends up null, for example when no camera
            // photo matches.
            monitor.listener.onPhotoChanged(monitor.lastPhotoPath);
        } else {
            monitor.lastPhotoPath = monitor.getLastPhoto();

            LogUtils.logDebug(LogModule.floatwin, "camera start: get last photo path: " + monitor.lastPhotoPath);
            monitor.listener.onPhotoChanged(monitor.lastPhotoPath);
        }
    }
}
