/*
 * Runnable that sends a message with what set to 1 through the presenter's handler. If
 * obtainMessage returns null, nothing is sent.
 */
package com.jalmebex.ui.backup.widget;

import android.os.Message;

class SendWhatOneRunnable implements Runnable {
    final BackupCardPresenter owner;

    SendWhatOneRunnable(BackupCardPresenter backupCardPresenter) {
        owner = backupCardPresenter;
    }

    @Override
    public void run() {
        Message obtainMessage = owner.handler.obtainMessage();
        if (obtainMessage != null) {
            obtainMessage.what = 1;
            owner.handler.sendMessage(obtainMessage);
        }
    }
}
