/*
 * Lazily created singleton that forwards UI state calls to static AutoBackupController methods:
 * setVisible starts auto backup with the flag, setBusy stops it with the flag, and isBusy reports
 * whether auto backup is active.
 */
package com.cmcm.cloud.engine;

import com.cmcm.cloud.engine.provider.UiState;

public class SwitchProxy implements UiState {
    private static SwitchProxy instance = null;

    public static synchronized SwitchProxy getInstance() {
        if (instance == null) {
            instance = new SwitchProxy();
        }

        return instance;
    }

    @Override
    public void setVisible(boolean visible) {
        AutoBackupController.startAutoBackup(visible);
    }

    @Override
    public void setBusy(boolean active) {
        AutoBackupController.stopAutoBackup(active);
    }

    @Override
    public boolean isBusy() {
        return AutoBackupController.isAutoBackupActive();
    }

}
