/*
 * Rebuilds TaskHistory from a Parcel via its protected constructor and allocates TaskHistory
 * arrays for the Parcelable framework.
 */
package com.cmcm.cloud.task.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskHistoryCreator implements Parcelable.Creator {
    @Override
    public TaskHistory createFromParcel(Parcel in) {
        return new TaskHistory(in);
    }

    @Override
    public TaskHistory[] newArray(int size) {
        return new TaskHistory[size];
    }
}
