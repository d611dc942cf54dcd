/*
 * Handles a new-picture broadcast. It resolves the broadcast Uri to a file path, stores that as
 * the monitor's last photo and reports it to the listener. It also saves the photo's parent
 * directory as the camera folder in prefs, which steers later getLastPhoto calls to that
 * directory.
 */
package com.jalmebex.models.camera;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jalmebex.cache.PathResolver;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.prefs.BubblePrefs;

class PhotoTakenTask implements Runnable {

    final Uri uri;
    final PhotoBroadcastReceiver owner;
    final Context context;

    PhotoTakenTask(PhotoBroadcastReceiver photoBroadcastReceiver, Uri _uri, Context context) {
        owner = photoBroadcastReceiver;
        uri = _uri;
        this.context = context;
    }

    @Override
    public void run() {
        PathResolver fileDeleter = new PathResolver(owner.monitor.context);
        int lastFilePathIndex;

        // lastPhotoPath is overwritten before the check, so an unresolved Uri can leave it null,
        // and the next LastPhotoChecker run then queries again.
        owner.monitor.lastPhotoPath = fileDeleter.getPath(uri);
        if (TextUtils.isEmpty(owner.monitor.lastPhotoPath)) {
            LogUtils.logDebug(LogModule.floatwin, "mLastPhotoPath is null");
        } else {
            LogUtils.logDebug(LogModule.floatwin, "camera taken: photo path: " + owner.monitor.lastPhotoPath);

            // The listener may not be set yet, because the receiver is registered in the monitor's
            // constructor.
            if (owner.monitor.listener != null) {
                owner.monitor.listener.onPhotoAdded(owner.monitor.lastPhotoPath);
                owner.monitor.listener.onPhotoChanged(owner.monitor.lastPhotoPath);
            }

            lastFilePathIndex = owner.monitor.lastPhotoPath.lastIndexOf('/');
            // For example, /sdcard/DCIM/Camera/a.jpg stores /sdcard/DCIM/Camera, while a path
            // without a slash leaves cameraDir unchanged.
            if (lastFilePathIndex != -1) {
                owner.monitor.cameraDir = owner.monitor.lastPhotoPath.substring(0, lastFilePathIndex);
                // Uses the context passed to this task, which can differ from the monitor's
                // context used to resolve the path.
                BubblePrefs.getInstance(context).setCameraDir(owner.monitor.cameraDir);
            }
        }
    }
}
