package com.cmcm.cloud.engine.provider;

import com.cmcm.cloud.engine.ScanController;

/**
 * scan task provider that offers scan task instances
 * @see ScanTaskHolder
 * 
 */
public interface ScanTaskProvider
{
    /**
     * Called on every ScanTaskHolder.getScanTask(); its result is returned unchanged.
     */
    ScanController provideScanTask();
}
