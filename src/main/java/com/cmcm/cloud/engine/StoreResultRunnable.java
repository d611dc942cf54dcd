/*
 * Scans category sourceIndex and stores the return value at results[index], so a caller can gather
 * results in a shared array; e.g. index 0 with sourceIndex 3 fills results[0].
 */
package com.cmcm.cloud.engine;

class StoreResultRunnable implements Runnable
{
    final ScanManager owner;

    final int[] results;

    final int index;

    final int sourceIndex;

    StoreResultRunnable(ScanManager owner, int[] results, int index, int sourceIndex)
    {
        this.owner = owner;
        this.results = results;
        this.index = index;
        this.sourceIndex = sourceIndex;
    }

    @Override
    public void run()
    {
        results[index] = owner.scanCloudCategory(sourceIndex);
    }
}
