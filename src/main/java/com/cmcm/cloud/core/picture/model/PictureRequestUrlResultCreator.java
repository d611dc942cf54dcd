/*
 * Parcelable.Creator for PictureRequestUrlResult. createFromParcel builds the object through its
 * package-private Parcel constructor, which reads the URL and then the picture list. newArray
 * returns an empty array of the given size.
 */
package com.cmcm.cloud.core.picture.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PictureRequestUrlResultCreator implements Parcelable.Creator {

    public PictureRequestUrlResult createResult(Parcel in) {
        return new PictureRequestUrlResult(in);
    }

    public PictureRequestUrlResult[] newResultArray(int size) {
        return new PictureRequestUrlResult[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return createResult(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newResultArray(size);
    }
}
