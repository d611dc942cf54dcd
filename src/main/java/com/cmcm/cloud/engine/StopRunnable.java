/*
 * Defers owner.scanCloudAllSync() to the thread that runs it; it stops nothing itself.
 */
package com.cmcm.cloud.engine;

class StopRunnable implements Runnable
{
    final ScanManager owner;

    StopRunnable(ScanManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.scanCloudAllSync();
    }
}
