/*
 * Parcel creator for ScanStatus: the untyped createFromParcel and newArray delegate to typed
 * helpers, which always build or allocate the base ScanStatus type.
 */
package com.cmcm.cloud.engine.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ScanStatusCreator implements Parcelable.Creator {
	public ScanStatus createStatus(Parcel source) {
		return new ScanStatus(source);
	}

	public ScanStatus[] newStatusArray(int size) {
		return new ScanStatus[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createStatus(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newStatusArray(size);
	}
}
