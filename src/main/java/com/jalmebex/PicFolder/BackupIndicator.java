package com.jalmebex.PicFolder;

/**
 * Shows the backup state in GalleryActivity (TaskStatusReceiver): setBackupState gets 4 running,
 * 5 not running, 6 paused; setAutoBackupState gets 7 running, 8 not running.
 */
public interface BackupIndicator {
    void setBackupState(int state);

    void setAutoBackupState(int state);
}
