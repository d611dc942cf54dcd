package com.jalmebex.albumwin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

/**
 * Registered by FloatWindowController for CLOSE_SYSTEM_DIALOGS; the home key (reason "homekey")
 * hides the panel and stops the service.
 */
class SystemDialogReceiver extends BroadcastReceiver {

    final FloatWindowController controller;

    SystemDialogReceiver(FloatWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        LogUtils.logDebug(LogModule.floatwin, "close system dialogs, reason = " + reason);
        if ("homekey".equals(reason)) {
            controller.onHomeKeyPressed();
        }
    }
}
