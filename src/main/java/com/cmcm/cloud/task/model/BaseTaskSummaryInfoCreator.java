/*
 * Rebuilds BaseTaskSummaryInfo from a Parcel through its protected constructor and allocates
 * BaseTaskSummaryInfo arrays for the Parcelable framework.
 */
package com.cmcm.cloud.task.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BaseTaskSummaryInfoCreator implements Parcelable.Creator {
    @Override
    public BaseTaskSummaryInfo createFromParcel(Parcel in) {
        return new BaseTaskSummaryInfo(in);
    }

    @Override
    public BaseTaskSummaryInfo[] newArray(int size) {
        return new BaseTaskSummaryInfo[size];
    }
}
