package com.jalmebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back what DocumentFile.writeToParcel wrote: the type char first, then the fields.
 */
class DocumentRootCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel source) {
		return new DocumentFile(source, (char) source.readInt());
	}

	public Object[] newArray(int size) {
		return new DocumentFile[size];
	}
}
