/*
 * Turns battery changes into task control: lo at most 20 with hi above 20 restarts the owner, and
 * otherwise hi from 1 to 20 pauses it for low battery.
 */
package com.cmcm.cloud.task;

import com.cmcm.cloud.broadcast.BatteryListener;
import com.cmcm.cloud.task.model.TaskSummaryStatus;

class BatteryStateListener implements BatteryListener {
    final BaseCloudTask owner;

    BatteryStateListener(BaseCloudTask task) {
        owner = task;
    }

    @Override
    public void onBatteryLevelChanged(int lo, int hi) {
        if (lo <= 20 && hi > 20) {
            owner.restartTask();
        } else {
            if (hi > 0 && hi <= 20) {
                owner.setSummaryStatus(TaskSummaryStatus.pauseByBatteryLow);
            }
        }
    }

    @Override
    public void onChargingChanged(boolean isCharging) {

    }
}
