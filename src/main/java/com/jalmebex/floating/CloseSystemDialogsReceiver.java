package com.jalmebex.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

/**
 * Registered by FloatController for CLOSE_SYSTEM_DIALOGS. The home key (reason "homekey") closes
 * the photo overlay and, through the controller, the service.
 */
class CloseSystemDialogsReceiver extends BroadcastReceiver {

    final FloatController controller;

    CloseSystemDialogsReceiver(FloatController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        LogUtils.logDebug(LogModule.floatwin, "close system dialogs, reason = " + reason);
        if ("homekey".equals(reason)) {
            controller.refresh();
        }
    }
}
