/*
 * Receives a broadcast, logs it and hands the intent to a FinishOnTypeRunnable.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

class LoginBroadcastReceiver extends BroadcastReceiver {
    final PhotoCloudTimeLineActivity activity;

    LoginBroadcastReceiver(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logDebug(LogModule.alone, "jamais LoginBroadcastReceiver onReceive ");
        // Posting defers the finish decision to the looper of the activity's handler instead of
        // deciding inside onReceive.
        this.activity.handler.post(new FinishOnTypeRunnable(this, intent));
    }
}
