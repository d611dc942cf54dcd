/*
 * Runs scanLocalCategoryAsync for one position and adds one to counter[0] when it returns 0, so
 * runnables sharing the array tally successes.
 */
package com.cmcm.cloud.engine;

class CountRunnable implements Runnable
{
    final ScanManager owner;

    final int position;

    final int[] counter;

    CountRunnable(ScanManager owner, int position, int[] counter)
    {
        this.owner = owner;
        this.position = position;
        this.counter = counter;
    }

    @Override
    public void run()
    {
        int result = owner.scanLocalCategoryAsync(position);
        if (result == 0) {
            counter[0]++;
        }
    }
}
