/*
 * Content observer that, on any change to the observed image tables, has the monitor rescan the
 * media store so newly added photos get reported.
 */
package com.jalmebex.models.camera;

import android.database.ContentObserver;
import android.os.Handler;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

class MediaObserver extends ContentObserver {

    final CameraMonitor monitor;

    MediaObserver(CameraMonitor cameraMonitor, Handler handler) {
        super(handler);
        monitor = cameraMonitor;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LogUtils.logDebug(LogModule.floatwin, "media content changed");
        // The change flag is ignored, and every notification triggers a newest-first scan back to
        // the last known photo.
        monitor.scanNewPhotos();
    }
}
