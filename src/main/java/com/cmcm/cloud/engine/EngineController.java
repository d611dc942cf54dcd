/*
 * Operations that CloudMonitorEngine delegates: lifecycle, per-category start and stop, pause and
 * resume, the auto-backup directory list and access to the scanner.
 */
package com.cmcm.cloud.engine;

import java.util.List;

public interface EngineController {
    void release();

    void setEnabled(boolean enable);

    void startCategory(int t);

    void stopCategory(int t);

    int getProgress(int t);

    int pauseAll();

    int resumeAll();

    void setAutoBackupDirs(List paths);

    List getAutoBackupDirs();

    List filterDirs(List paths);

    boolean removeAutoBackupDirs(List paths);

    ScanController getScanner();
}
