package com.jalmebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back what LocalFile.writeToParcel wrote: the type char first, then the fields.
 */
class LocalFileCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel source) {
		return new LocalFile(source, (char) source.readInt());
	}

	public Object[] newArray(int size) {
		return new LocalFile[size];
	}
}
