package com.cmcm.cloud.user.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw creator for LoginParam; each instance is built through LoginParam(Parcel).
 */
final class LoginParamCreator implements Parcelable.Creator{
	public LoginParam createParam(Parcel in)
	{
		LoginParam param = new LoginParam(in);
		return param;
	}
	
	public LoginParam[] newParamArray(int size)
	{
		return new LoginParam[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createParam(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newParamArray(size);
	}
}
