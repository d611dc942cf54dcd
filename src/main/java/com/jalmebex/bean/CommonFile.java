/*
 * Holds the metadata of one listed item (a one-letter kind, name, MIME type, flags, size, dates,
 * title and URI) and the base behaviour that folder, root, document and local-file subclasses
 * override. Identity rests on kind, modification date and getUri(), which subclasses build lazily
 * from their own fields. writeToParcel puts the kind first as an int, while the Parcel constructor
 * takes the kind as an argument, so a reader must consume that leading int before calling it.
 */
package com.jalmebex.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalmebex.util.media.FileKinds;

public class CommonFile implements Parcelable {
	/**
	 * Shared sentinel returned for out-of-range lookups; CommonFolder compares against it by
	 * identity, so it must stay a single instance.
	 */
	public static CommonFile EMPTY = new CommonFile('\0', "", "", 0, 0, 0, 0, null, Uri.EMPTY);
	
	protected final char type;
	protected final String name;
	protected final String mimeType;
	protected final int flags;
	protected final long size;
	protected long dateModified;
	protected long dateAdded;
	protected String title;
	protected Uri uri;
	
	public CommonFile(char type, String name, String mimeType, int flags, long size, long dateModified, long dateAdded, String title, Uri uri) {
		this.type = type;
		this.name = name != null? name : "";
		this.mimeType = mimeType;
		this.flags = flags;
		this.size = size;
		this.dateModified = dateModified;
		// A zero dateAdded falls back to dateModified, so a file listed with only a modification
		// time of 1000 also reports 1000 as its added date.
		this.dateAdded = dateAdded != 0? dateAdded : dateModified;
		this.title = title;
		this.uri = uri;
	}
	
	public CommonFile(Parcel src, char type) {
		this.type = type;
		name = src.readString();
		mimeType = src.readString();
		flags = src.readInt();
		size = src.readLong();
		dateModified = src.readLong();
		dateAdded = src.readLong();
		title = src.readString();
	}
	
	public CommonFile(CommonFile src) {
		type = src.type;
		name = src.name;
		mimeType = src.mimeType;
		flags = src.flags;
		size = src.size;
		dateModified = src.dateModified;
		dateAdded = src.dateAdded;
		title = src.title;
		uri = src.uri;
	}
	
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof CommonFile) {
			CommonFile file = (CommonFile) o;
			if (dateModified == file.dateModified
					&& type == file.type) {
				// Both sides go through getUri(), so a null uri field on either object compares as
				// Uri.EMPTY rather than failing.
				Uri thisUri = getUri();
				Uri otherUri = file.getUri();
				return thisUri == otherUri || thisUri.equals(otherUri);
			}
		}
		return false;
	}
	
	public int hashCode() {
		return (int) dateModified + getUri().hashCode() + type;
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeString(mimeType);
		dest.writeInt(this.flags);
		dest.writeLong(size);
		dest.writeLong(dateModified);
		dest.writeLong(dateAdded);
		dest.writeString(title);
	}
	
	public Uri getUri() {
		return uri != null? uri : Uri.EMPTY;
	}
	
	public String getPath() {
		return null;
	}

	public String getName() {
		return name;
	}

	public long getDateModified() {
		return dateModified;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public void setDates(long date, long dateModified) {
		this.dateModified = date;
		dateAdded = dateModified;
	}
	
	public long getSize() {
		return size;
	}

	public String getMimeType() {
		return mimeType;
	}

	public int getFlags() {
		return flags;
	}

	public String getTitle() {
		return title;
	}

	public char getType() {
		return type;
	}
	
	/**
	 * Picks the kind letter from the MIME prefix, checking image, video, the document-provider
	 * directory type and audio in that order; a null or unmatched MIME type falls back to
	 * FileKinds.typeOf on the file name.
	 */
	public static char typeFromMime(String mimeType, String filename) {
		if (mimeType == null) {
			return FileKinds.typeOf(filename);
		}
		if (mimeType.startsWith("image/")) {
			return 'I';
		}
		if (mimeType.startsWith("video/")) {
			return 'V';
		}
		if ("vnd.android.document/directory".equals(mimeType)) {
			return 'D';
		}
		if (mimeType.startsWith("audio/")) {
			return 'A';
		}
		return FileKinds.typeOf(filename);
	}
}
