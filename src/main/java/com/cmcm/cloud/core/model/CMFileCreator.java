/*
 * Parcelable creator for CMFile. The untyped Creator methods hand off to the typed fromParcel,
 * which calls CMFile's Parcel constructor, and to arrayOf.
 */
package com.cmcm.cloud.core.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CMFileCreator
  implements Parcelable.Creator
{

  public CMFile fromParcel(Parcel source)
  {
    return new CMFile(source);
  }

  public CMFile[] arrayOf(int size)
  {
    return new CMFile[size];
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
