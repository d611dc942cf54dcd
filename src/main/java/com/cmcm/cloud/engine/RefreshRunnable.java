/*
 * Runs scanLocalAllNow and then scanCloudAllSync, in that order, on whichever thread executes it.
 */
package com.cmcm.cloud.engine;

class RefreshRunnable implements Runnable
{
    final ScanManager owner;

    RefreshRunnable(ScanManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.scanLocalAllNow();

        owner.scanCloudAllSync();
    }
}
