/*
 * Carries a request URL and a list of Picture objects across a Parcel. writeToParcel writes the
 * URL and then the list, and readFromParcel reads them back in that same order using Picture's
 * class loader.
 */
package com.cmcm.cloud.core.picture.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PictureRequestUrlResult implements Parcelable {

    private String requestUrl;
    /**
     * Created non-null, so readList has a list to fill. Because readList appends, calling
     * readFromParcel twice on one object adds the pictures again.
     */
    private List pictures = new ArrayList();

    public static final Parcelable.Creator CREATOR;

    public PictureRequestUrlResult() {
    }

    PictureRequestUrlResult(Parcel parcel) {
        this.readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelFlags) {
        parcel.writeString(requestUrl);
        parcel.writeList(pictures);
    }

    public void readFromParcel(Parcel parcel) {
        this.requestUrl = parcel.readString();
        parcel.readList(pictures, Picture.class.getClassLoader());
    }

    static {
        CREATOR = new PictureRequestUrlResultCreator();
    }
}
