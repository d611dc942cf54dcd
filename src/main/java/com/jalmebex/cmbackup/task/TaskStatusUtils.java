/*
 * Classifies task summary statuses as active, running or paused, and treats null as none of them.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskSummaryStatus;

public class TaskStatusUtils {
    public static boolean isActive(BaseTaskSummaryInfo baseTaskSummaryInfo) {
        // A null summary, idle or partError counts as inactive; every other status, including the
        // paused ones, counts as active.
        return (baseTaskSummaryInfo == null || baseTaskSummaryInfo.getStatus() == TaskSummaryStatus.idle || baseTaskSummaryInfo.getStatus() == TaskSummaryStatus.partError) ? false : true;
    }

    public static boolean isRunning(TaskSummaryStatus taskSummaryStatus) {
        return taskSummaryStatus != null && taskSummaryStatus == TaskSummaryStatus.running;
    }

    public static boolean isPaused(TaskSummaryStatus taskSummaryStatus) {
        // True only for the seven pauseBy statuses listed; null, running and any other status give
        // false.
        return (taskSummaryStatus == null || (taskSummaryStatus != TaskSummaryStatus.pauseByNoNet && taskSummaryStatus != TaskSummaryStatus.pauseByNoWifi && taskSummaryStatus != TaskSummaryStatus.pauseByBatteryLow && taskSummaryStatus != TaskSummaryStatus.pauseByTokenError && taskSummaryStatus != TaskSummaryStatus.pauseByNoCharging && taskSummaryStatus != TaskSummaryStatus.pauseByExitCloudGallery && taskSummaryStatus != TaskSummaryStatus.pauseByCloudSpaceNotEnough)) ? false : true;
    }
}
