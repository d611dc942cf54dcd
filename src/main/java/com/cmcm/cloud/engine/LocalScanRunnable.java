/*
 * Applies setCategoryFlag with the position and flag captured at construction, so it uses the
 * values it was created with, not later ones.
 */
package com.cmcm.cloud.engine;

class LocalScanRunnable implements Runnable
{
    final ScanManager owner;    // 上层引用
    final int position;
    final boolean enabled;      // 标志。

    LocalScanRunnable(ScanManager owner, int position, boolean enabled)
    {
        this.owner = owner;
        this.position = position;
        this.enabled = enabled;
    }

    @Override
    public void run()
    {
        owner.setCategoryFlag(position, enabled);
    }
}
