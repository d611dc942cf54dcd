/*
 * Forwards the cloud engine's picture-info and picture-thumb broadcasts to its CloudInfoCache: the
 * old thumbnail is dropped first, and then the space data and latest picture are refreshed.
 */
package com.jalmebex.ui.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

class CloudInfoReceiver extends BroadcastReceiver {
    /**
     * Set by the CloudInfoCache constructor right after creation, before registration.
     */
    CloudInfoCache cache;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            LogUtils.logDebug(LogModule.alone, "BaseInfoFileUtil onreceive() return ---1 ");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            LogUtils.logDebug(LogModule.alone, "BaseInfoFileUtil onreceive() return ---2 ");
            return;
        }
        if (action.equals("com.cmcm.cloud.picture.info")
                || action.equals("com.cmcm.cloud.picture.thumb")) {
            LogUtils.logDebug(LogModule.alone, "BaseInfoFileUtil onreceive() updateInfo");
            // The thumbnail is recycled first, so the next getThumbnail decodes the refreshed
            // picture.
            cache.recycleThumbnail();
            cache.updateSpaceInfo();
        }
    }
}
