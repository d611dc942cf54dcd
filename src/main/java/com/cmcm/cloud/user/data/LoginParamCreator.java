/*
 * Parcelable creator for LoginResult: createFromParcel passes the Parcel to the LoginResult Parcel
 * constructor, and newArray returns a LoginResult array of the requested size with null slots.
 */
package com.cmcm.cloud.user.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.cloud.user.api.parser.LoginResult;

public final class LoginParamCreator implements Parcelable.Creator{
	public LoginResult createParam(Parcel in)
	{
		LoginResult param = new LoginResult(in);
		return param;
	}
	
	public LoginResult[] newParamArray(int size)
	{
		return new LoginResult[size];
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
