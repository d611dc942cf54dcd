/*
 * Lazily wraps the engine's scan manager in one RemoteScanTask and returns it to ScanTaskHolder
 * callers.
 */
package com.cmcm.cloud;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.ScanController;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.ipc.IScanManager;
import com.cmcm.cloud.engine.provider.RemoteScanTask;
import com.cmcm.cloud.engine.provider.ScanTaskProvider;

final class ScanManagerProvider implements ScanTaskProvider {

    private RemoteScanTask scanManager;

    @Override
    public synchronized ScanController provideScanTask() {
        LogUtils.logDebug(LogModule.task, "getIScanManager " + scanManager);
        IScanManager sm = EngineEntry.fetchEngineSource();
        // The engine source is fetched on every call, but the wrapper is built only the first time
        // that source is non-null. Until then, null is returned.
        if (scanManager == null && sm != null) {
            scanManager = new RemoteScanTask(sm);
        }
        return scanManager;
    }
}
