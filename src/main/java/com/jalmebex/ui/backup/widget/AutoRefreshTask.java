/*
 * Timer task that calls the presenter's timerTick only while its polling flag is set, so ticks
 * after polling stops do nothing.
 */
package com.jalmebex.ui.backup.widget;

import java.util.TimerTask;

class AutoRefreshTask extends TimerTask {
    final BackupCardPresenter owner;

    AutoRefreshTask(BackupCardPresenter backupCardPresenter) {
        owner = backupCardPresenter;
    }

    @Override
    public void run() {
        if (owner.polling) {
            owner.timerTick();
        }
    }
}
