/*
 * Connects the scan service to ScanDispatcher: the constructor registers the dispatcher as the
 * service's listener, and callers attach their own ScanListener to the dispatcher. Status getters
 * forward to the service and return false or -1 when the remote call fails.
 */
package com.cmcm.cloud.engine.facade;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.ipc.IScanManager;
import com.cmcm.cloud.engine.login.scan.ScanDispatcher;

public class ScanBridge {

    private IScanManager scanService = null;
    private ScanDispatcher listenerHub = null;

    public ScanBridge(IScanManager backupFacade) {
        this.scanService = backupFacade;
        listenerHub = ScanDispatcher.getInstance();
        // A registration failure is only logged, so the bridge is still built but scan events may
        // not reach the dispatcher.
        try {
            scanService.registerListener(listenerHub);
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.scan, LogUtils.formatException(ex));
        }
    }

    public void clearScanListener() {
        try {
            // Registering null takes the dispatcher off the service; listeners set on the
            // dispatcher stay in place.
            scanService.registerListener(null);
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.scan, LogUtils.formatException(ex));
        }
    }

    public void addScanEventListener(ScanListener listener) {
        listenerHub.setListener(listener);
    }

    public boolean isScanning() {
        try {
            return scanService.getScanStatus().isScanning();
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.scan, LogUtils.formatException(ex));
            return false;
        }
    }

    public int getScanCount() {
        try {
            // -1 stands for a failed call, so callers must check for it before using the value.
            return scanService.getProgress();
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.scan, LogUtils.formatException(ex));
            return -1;
        }
    }

    public int getScanProgress() {
        try {
            return scanService.getState();
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.scan, LogUtils.formatException(ex));
            return -1;
        }
    }
}
