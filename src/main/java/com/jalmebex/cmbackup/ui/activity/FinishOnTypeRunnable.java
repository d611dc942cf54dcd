/*
 * Closes the activity held by the login receiver when the broadcast intent asks for it.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.content.Intent;

class FinishOnTypeRunnable implements Runnable {
    final LoginBroadcastReceiver receiver;
    final Intent intent;

    FinishOnTypeRunnable(LoginBroadcastReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        // A null intent, a missing extra (read as -1) or any type other than 3 leaves the activity
        // open.
        if (this.intent != null && this.intent.getIntExtra("broadcast_extra_key_type", -1) == 3) {
            this.receiver.activity.finish();
        }
    }
}
