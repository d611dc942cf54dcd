/*
 * Lookup table from TaskSummaryStatus ordinals to case numbers 1 to 6, covering running,
 * waitForRetry and the four pause states. Every other status stays 0.
 */
package com.jalmebex.ui.backup.widget;

import com.cmcm.cloud.task.model.TaskSummaryStatus;

class TaskSummaryStatusSwitchMap {
    /**
     * The table is indexed by ordinal and sized to the enum's value count, so a lookup for any
     * status is in range.
     */
    static final int[] $SwitchMap$com$cmcm$cloud$task$model$TaskSummaryStatus = new int[TaskSummaryStatus.values().length];

    static {
        // Each entry sits in its own try, so a constant absent from the enum at run time only
        // leaves its slot 0 and the others are still filled.
        try {
            $SwitchMap$com$cmcm$cloud$task$model$TaskSummaryStatus[TaskSummaryStatus.running.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$cmcm$cloud$task$model$TaskSummaryStatus[TaskSummaryStatus.waitForRetry.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$cmcm$cloud$task$model$TaskSummaryStatus[TaskSummaryStatus.pauseByNoNet.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$cmcm$cloud$task$model$TaskSummaryStatus[TaskSummaryStatus.pauseByNoWifi.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$cmcm$cloud$task$model$TaskSummaryStatus[TaskSummaryStatus.pauseByBatteryLow.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$cmcm$cloud$task$model$TaskSummaryStatus[TaskSummaryStatus.pauseByNoCharging.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
