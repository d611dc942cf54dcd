package com.jalmebex.models;

/**
 * Told when the protection of the cloud space changed: 1 protected (hidden behind the password),
 * 0 not.
 */
public interface AutoBackupChangeListener {

    void onAutoBackupChanged(int state);
}
