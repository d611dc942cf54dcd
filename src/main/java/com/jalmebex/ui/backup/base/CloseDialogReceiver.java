package com.jalmebex.ui.backup.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by ReceiverActivity for CLOSE_SYSTEM_DIALOGS while it is resumed; the home key
 * (reason "homekey") reaches the activity's onHomeHook.
 */
class CloseDialogReceiver extends BroadcastReceiver {

    final ReceiverActivity activity;

    CloseDialogReceiver(ReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "homekey".equals(intent.getStringExtra("reason"))) {
            activity.onHomeHook();
        }
    }
}
