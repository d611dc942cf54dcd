/*
 * Calls scanLocalAllSync with the flag captured at construction, on whichever thread runs it.
 */
package com.cmcm.cloud.engine;

class FlagRunnable implements Runnable
{
    final ScanManager owner;

    final boolean enabled;

    FlagRunnable(ScanManager owner, boolean enabled)
    {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run()
    {
        owner.scanLocalAllSync(enabled);
    }
}
