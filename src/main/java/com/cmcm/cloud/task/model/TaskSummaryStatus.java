/*
 * Lists the states of one task-summary run, and writeToParcel parcels each constant as its ordinal
 * int. fromOrdinal turns such an int back through values(), so reordering or inserting constants
 * changes what already-parcelled ints mean. isPaused groups the seven pauseBy reasons. idle,
 * finish, running, partError, waitForScan and waitForRetry are not paused.
 */
package com.cmcm.cloud.task.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单次任务操作当前状态
 */
@SuppressWarnings("unused")
public enum TaskSummaryStatus implements Parcelable {
    idle,
    finish,
    running,
    partError,
    waitForScan,
    waitForRetry,
    pauseByNoNet,
    pauseByNoWifi,
    pauseByBatteryLow,
    pauseByNoCharging,
    pauseByTokenError,
    pauseByExitCloudGallery,
    pauseByCloudSpaceNotEnough,
    ;

    /**
     * Throws ArrayIndexOutOfBoundsException for a negative or too-large ordinal.
     */
    public static TaskSummaryStatus fromOrdinal(int ordinal) {
        return values()[ordinal];
    }

    /**
     * A linear scan whose result equals target.ordinal(). For example, running gives 2. A null
     * target matches nothing and returns defaultIndex.
     */
    public static int indexOfOr(TaskSummaryStatus target, int defaultIndex) {
        TaskSummaryStatus[] values = values();
        for (int i = 0; i < values.length; i++) {
            if (values[i] == target) {
                return i;
            }
        }
        return defaultIndex;
    }

    public static int indexOf(TaskSummaryStatus target) {
        return indexOfOr(target, -1);
    }

    /**
     * Passing null throws NullPointerException from the switch.
     */
    public static boolean isPaused(TaskSummaryStatus status) {
        switch (status) {
            case pauseByNoNet:
            case pauseByNoWifi:
            case pauseByBatteryLow:
            case pauseByNoCharging:
            case pauseByTokenError:
            case pauseByExitCloudGallery:
            case pauseByCloudSpaceNotEnough:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator CREATOR = new TaskSummaryStatusCreator();

}
