package com.jalmebex.models.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

/**
 * Receives the camera's new-picture broadcast and hands the photo uri to PhotoTakenTask on the
 * monitor's executor.
 */
class PhotoBroadcastReceiver extends BroadcastReceiver {

    final CameraMonitor monitor;

    PhotoBroadcastReceiver(CameraMonitor cameraMonitor) {
        monitor = cameraMonitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        LogUtils.logDebug(LogModule.floatwin, "new picture: " + uri);
        if (uri != null) {
            CameraMonitor.executor.execute(new PhotoTakenTask(this, uri, context));
        }
    }
}
