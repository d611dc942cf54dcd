/*
 * Rebuilds TaskConfig from a Parcel via its protected constructor and allocates TaskConfig arrays
 * for the Parcelable framework.
 */
package com.cmcm.cloud.task.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskConfigCreator implements Parcelable.Creator {
    @Override
    public TaskConfig createFromParcel(Parcel in) {
        return new TaskConfig(in);
    }

    @Override
    public TaskConfig[] newArray(int size) {
        return new TaskConfig[size];
    }
}
