/*
 * Callback that BackupStatusCard.notifyBackupEnd invokes, when one is registered, to report a
 * finished backup.
 */
package com.jalmebex.ui.backup.widget;

public interface BackupEndListener {
    void onBackupEnd();
}
