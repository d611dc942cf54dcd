/*
 * Scanner contract: start, pause, cancel and reset a scan, register listeners, and read counts per
 * category and scope, the scan status and a display name for a path.
 */
package com.cmcm.cloud.engine;

import com.cmcm.cloud.engine.model.ScanStatus;

public interface ScanController {
    int getCountFiltered(int category, int scope, boolean belowServerVersion);

    void setPaused(boolean status);

    void cancelScan();

    void addListener(ScanControllerListener listener);

    int getCount(int category, int scope);

    int startScan(int option, boolean belowServerVersion);

    void resetScan();

    ScanStatus getScanStatus();

    String getDisplayName(String path);
}
