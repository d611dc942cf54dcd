/*
 * Trim dialog button listener whose left and right handlers are both empty, so neither click does
 * anything here.
 */
package com.jalmebex.ui.backup.widget;

import android.view.View;

class EmptyViewListener implements TrimDialogButtonListener {
    final BackupCardPresenter owner;

    EmptyViewListener(BackupCardPresenter backupCardPresenter) {
        owner = backupCardPresenter;
    }

    @Override
    public void onLeftClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }
}
