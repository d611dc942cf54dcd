/*
 * Parcelable creator for ParcelableIFilter. The untyped createFromParcel and newArray hand off to
 * the typed fromParcel and arrayOf, which call the Parcel constructor or size an array.
 */
package com.cmcm.cloud.core.datastore;

import android.os.Parcel;
import android.os.Parcelable;

final class FilterCreator
  implements Parcelable.Creator
{

  public ParcelableIFilter fromParcel(Parcel source)
  {
    return new ParcelableIFilter(source);
  }

  public ParcelableIFilter[] arrayOf(int size)
  {
    return new ParcelableIFilter[size];
  }

  @Override
  public Object createFromParcel(Parcel source) {
    return fromParcel(source);
  }

  @Override
  public Object[] newArray(int size) {
    return arrayOf(size);
  }
}
