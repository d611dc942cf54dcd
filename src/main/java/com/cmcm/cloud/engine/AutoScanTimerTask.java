/*
 * Timer task that starts a cloud scan with option 2 through the engine's scanner, but only when an
 * account is logged in and the network is available.
 */
package com.cmcm.cloud.engine;

import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.TimerTask;

class AutoScanTimerTask extends TimerTask {
    final CloudMonitorEngine engine;

    AutoScanTimerTask(CloudMonitorEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        LogUtils.logDebug(LogModule.scan, "auto scan");
        try {
            if (engine.isLoggedIn()) {
                if (NetworkUtil.isNetworkAvailable(this.engine.context)) {
                    LogUtils.logDebug(LogModule.scan, "auto scan start");
                    engine.getScanner().startScan(2, false);
                }
            }
        } catch (Exception e) {
            // Catching here keeps an exception from escaping run(), which would end the Timer's
            // thread and stop every task sharing it.
            LogUtils.logWarn(LogModule.network, String.format("startAutoScanCloudTimerTask %s", LogUtils.formatException(e)));
        }
    }
}
