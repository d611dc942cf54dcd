package com.jalmebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back what LocalFolder.writeToParcel wrote: the type char first, then the fields and files.
 */
class LocalFolderCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel source) {
		return new LocalFolder(source, (char) source.readInt());
	}

	public Object[] newArray(int size) {
		return new LocalFolder[size];
	}
}
