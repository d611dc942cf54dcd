/*
 * The service callback that ScanManager hands to BindHelper when the monitor service is not bound.
 * Its bind result either attaches the scan listener or reports a failure progress value.
 */
package com.jalmebex.ui.backup.storagetips;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.binding.ServiceCallback;

class ScanBindCallback implements ServiceCallback {

    final ScanManager manager;

    ScanBindCallback(ScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBound() {

    }

    @Override
    public void onStateChanged(int result) {
        LogUtils.logInfo(LogModule.scan, "isScanning() bindEnd result : " + result);
        // Result 1 registers the scan listener, then reports 0 only when no scan is running. Any
        // other result reports -1.
        if (1 == result) {
            manager.bindScanOperator();
            if (!manager.isScanning()) {
                manager.notifyProgress(0);
            }
        } else {
            manager.notifyProgress(-1);
        }
    }
}
