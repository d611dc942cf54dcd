package com.cmcm.cloud.task.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单个任务详细信息的状态
 */
public enum TaskDetailStatus implements Parcelable {
    /**
     * Ordinals are written to parcels (TaskDetailStatusCreator reads them back), so add new
     * constants only at the end.
     */
    wait,
    running,
    pause,
    success,
    error,
    ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator CREATOR = new TaskDetailStatusCreator();
}
