package com.cmcm.cloud.engine.provider;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.ScanController;

/**
 * helper class to access the scan task
 */
public class ScanTaskHolder
{
    private static ScanTaskProvider scanTaskProvider;

    /**
     * retrieve scan task instance from the registered provider.
     * 
     * @return the scan task instance, or null if no provider is set
     */
    public static ScanController getScanTask()
    {
        ScanController task = null;
        // Without a provider this logs a warning and returns null instead of throwing, so callers
        // must null-check the result.
        if (scanTaskProvider != null)
        {
            // The provider is asked again on every call and decides whether the instance is shared
            // or new.
            task = scanTaskProvider.provideScanTask();
        } else
        {
            LogUtils.logWarn(LogModule.task, "sTaskScanHelper is null");
        }
        return task;
    }

    /**
     * set scan task provider
     * 
     * @param provider
     */
    public static void setScanTaskProvider(ScanTaskProvider provider)
    {
        scanTaskProvider = provider;
    }
}
