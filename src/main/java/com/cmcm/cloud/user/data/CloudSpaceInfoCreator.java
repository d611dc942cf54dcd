/*
 * Rebuilds CloudSpaceInfo objects for its CREATOR field: createFromParcel hands the Parcel to the
 * CloudSpaceInfo Parcel constructor, and newArray allocates a typed array of the requested size.
 */
package com.cmcm.cloud.user.data;

import android.os.Parcel;
import android.os.Parcelable;

final class CloudSpaceInfoCreator implements Parcelable.Creator
{
	public CloudSpaceInfo createInfo(Parcel in)
	{
		CloudSpaceInfo info = new CloudSpaceInfo(in);
		return info;
	}
	
	public CloudSpaceInfo[] newInfoArray(int size)
	{
		return new CloudSpaceInfo[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newInfoArray(size);
	}
	
}
