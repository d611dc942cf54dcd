/*
 * Holds the owner and a position fixed at construction, so a single cloud-category scan runs later
 * on whichever thread executes it.
 */
package com.cmcm.cloud.engine;

/**
 * Defers owner.scanCloudCategory(position); unlike StoreResultRunnable, the result is discarded.
 */
class StatusRunnable implements Runnable
{
    final ScanManager owner;

    final int position;

    StatusRunnable(ScanManager owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run()
    {
        owner.scanCloudCategory(position);
    }
}
