/*
 * Holds one media file record: its path, name, thumbnail path, media id, type and create and
 * update times. It can be written to a Parcel and rebuilt from one. CMFileCreator calls the
 * protected Parcel constructor, which reads the fields in the same order writeToParcel writes
 * them. Comparison orders files by createTime descending, so sorting puts newer files first.
 */
package com.cmcm.cloud.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CMFile
  implements Parcelable, Comparable {
    public static final Creator CREATOR = new CMFileCreator();

    private String path;
    private String name;
    private String thumbPath;
    private long updateTime;
    private long mediaId;

    public void setPath(String path) {
        this.path = path;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setName(String displayName) {
        this.name = displayName;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setCreateTime(long longValue) {
        this.createTime = longValue;
    }

    private long createTime;
    private int type;

    /**
     * Three-way comparison of two longs that returns -1, 0 or 1, with no subtraction that could
     * overflow.
     */
    public static int compareLong(final long left, final long right) {
        return left < right ? -1 : left == right ? 0 : 1;
    }

    public int compareWith(CMFile cloudContact) {
        if (cloudContact == null) {
            // A null argument makes this file compare greater.
            return 1;
        }
        // The arguments are swapped to reverse the order. If this.createTime=5 and the other is 9,
        // compareLong(9, 5) returns 1, so this file sorts after the newer one.
        return compareLong(cloudContact.createTime, this.createTime);
    }

    @Override
    public int compareTo(Object other) {
        // An argument that is not a CMFile throws ClassCastException.
        return compareWith((CMFile) other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getMediaFileName() {
        return name;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * The write order must match the read order in the Parcel constructor field for field, or the
     * values will be read into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mediaId);
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.thumbPath);
        dest.writeInt(this.type);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
    }

    public CMFile() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    protected CMFile(Parcel in) {
        this.mediaId = in.readLong();
        this.path = in.readString();
        this.name = in.readString();
        this.thumbPath = in.readString();
        this.type = in.readInt();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
    }

}
