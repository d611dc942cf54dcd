package com.jalmebex.ui.backup.widget;

import android.os.Handler;
import android.os.Message;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;

/**
 * Runs on the presenter's thread. Message 1, sent by SendWhatOneRunnable after startDelayed's
 * wait, ends the pending start and starts the restore.
 */
class PollHandler extends Handler {
    final BackupCardPresenter owner;

    PollHandler(BackupCardPresenter backupCardPresenter) {
        owner = backupCardPresenter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.startPending = false;
            BackupTaskManager.getInstance(QuickApp.getInstance()).startRestore();
        }
    }
}
