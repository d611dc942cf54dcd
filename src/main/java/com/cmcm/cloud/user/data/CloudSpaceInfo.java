/*
 * Carries a cloud space quota and available amount through a Parcel as two longs, read and written
 * in the same order (quota, then available), so either side reading a different order would swap
 * the values.
 */
package com.cmcm.cloud.user.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudSpaceInfo implements Parcelable {
	
	private long quota = 0;
	private long available = 0;
	
	public static final Parcelable.Creator CREATOR = new CloudSpaceInfoCreator();
	
	public CloudSpaceInfo() {}
	
	public CloudSpaceInfo(Parcel in) {
		readFromParcel(in);
	}
	
	public void readFromParcel(Parcel in) {
		this.quota = in.readLong();
		this.available = in.readLong();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.quota);
		dest.writeLong(this.available);
	}
}
