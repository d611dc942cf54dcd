/*
 * Rebuilds TaskDetail from a Parcel via its public parcel constructor and allocates TaskDetail
 * arrays for the Parcelable framework.
 */
package com.cmcm.cloud.task.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskDetailCreator implements Parcelable.Creator<TaskDetail> { @Override
    public TaskDetail createFromParcel(Parcel in) {
        return new TaskDetail(in);
    }

    @Override
    public TaskDetail[] newArray(int size) {
        return new TaskDetail[size];
    }
}
