/*
 * Reads a leading int type tag from the parcel and builds the matching Item, so writers must put
 * that tag first.
 */
package com.cmcm.cloud.engine.model;

import android.os.Parcel;

import com.cmcm.cloud.core.picture.model.Picture;

public class ItemReader {

	public static Item readItem(Parcel source) {
		Item input = null;
		int type = source.readInt();
		switch (type) {
			// 图片
			case 12:
				input = new Picture(source);
				break;
			// For an unknown tag the result is null, and the rest of that item's data stays unread
			// in the parcel.
			default:
				break;
		}
		return input;
	}
}
