/*
 * Handler behind BaseActivity.uiHandler that skips messages while handlerEnabled is false or
 * interceptMessage returns true, otherwise using default handling.
 */
package com.jalmebex.ui.backup.base;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final BaseActivity activity;

    MessageHandler(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.activity.handlerEnabled && !this.activity.interceptMessage(msg)) {
            super.handleMessage(msg);
        }
    }
}
