/*
 * Turns a parcelled int back into a TaskDetailStatus by indexing values(). The int must be a valid
 * ordinal, or ArrayIndexOutOfBoundsException is thrown.
 */
package com.cmcm.cloud.task.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskDetailStatusCreator implements Parcelable.Creator<TaskDetailStatus> {
    @Override
    public TaskDetailStatus createFromParcel(Parcel in) {
        return TaskDetailStatus.values()[in.readInt()];
    }

    @Override
    public TaskDetailStatus[] newArray(int size) {
        return new TaskDetailStatus[size];
    }
}
