/*
 * Keeps FloatWatcher.screenOn in step with the screen broadcasts, so polling pauses while the
 * screen is off.
 */
package com.jalmebex.floating.watcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

class ScreenStateReceiver extends BroadcastReceiver {

    final FloatWatcher watcher;

    ScreenStateReceiver(FloatWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other registered actions, such as the bubble preference one, are only logged.
        if (!TextUtils.isEmpty(action)) {
            LogUtils.logDebug(LogModule.floatwin, "App monitor, onReceive " + action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                watcher.screenOn = false;
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                watcher.screenOn = true;
            }
        }
    }
}
