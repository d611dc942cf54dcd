/*
 * Parcelable.Creator that rebuilds a TaskSummaryStatus enum constant from its ordinal stored as an
 * int in a Parcel.
 */
package com.cmcm.cloud.task.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskSummaryStatusCreator implements Parcelable.Creator {
    TaskSummaryStatusCreator() {
    }

    public TaskSummaryStatus readStatus(Parcel parcel) {
        // The int read is used as an index into values(), so it must match the ordinal that was
        // written; an out-of-range value throws ArrayIndexOutOfBoundsException.
        return TaskSummaryStatus.values()[parcel.readInt()];
    }

    public TaskSummaryStatus[] newStatusArray(int size) {
        return new TaskSummaryStatus[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readStatus(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newStatusArray(size);
    }
}
