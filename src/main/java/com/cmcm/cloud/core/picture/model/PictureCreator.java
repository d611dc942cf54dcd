/*
 * Rebuilds Picture objects from a Parcel by passing them to ItemReader.readItem and casting the
 * result. If the parcel holds another Item type, the cast throws ClassCastException. newArray
 * returns an empty Picture array of the requested size.
 */
package com.cmcm.cloud.core.picture.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.cloud.engine.model.ItemReader;

final class PictureCreator implements Parcelable.Creator {

    public Picture createPicture(Parcel in) {
        return (Picture) ItemReader.readItem(in);
    }

    public Picture[] newPictureArray(int size) {
        return new Picture[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return createPicture(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPictureArray(size);
    }
}
