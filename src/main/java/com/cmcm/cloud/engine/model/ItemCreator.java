/*
 * Parcel creator for Item: the untyped Parcelable.Creator methods delegate to typed helpers, and
 * reading is handed to ItemReader.
 */
package com.cmcm.cloud.engine.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemCreator implements Parcelable.Creator {
	public Item createItem(Parcel source) {
		// This may return null, because ItemReader returns null for an unrecognised type tag.
		return ItemReader.readItem(source);
	}

	public Item[] newItemArray(int size) {
		return new Item[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createItem(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newItemArray(size);
	}
}
