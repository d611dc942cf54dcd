/*
 * Describes an item of a document provider, identified by root id and document id, whose URI is
 * built on first use and cached; equality and hashing use the document id instead of the URI, and
 * parcelling appends both ids after the base fields.
 */
package com.jalmebex.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalmebex.util.content.ContentUriUtils;

public class DocumentFile extends CommonFile {
	public static final Parcelable.Creator CREATOR = new DocumentRootCreator();
	
	protected final String rootId;
	protected final String documentId;
	
	public DocumentFile(char type, String rootId, String documentId, String name, String mimeType, int flags, long size, long dateModified, long dateAdded, String title) {
		this(type, rootId, documentId, name, mimeType, flags, size, dateModified, dateAdded, title, null);
	}
	
	public DocumentFile(char type, String rootId, String documentId, String name, String mimeType, int flags, long size, long dateModified, long dateAdded, String title, Uri uri) {
		super(type, name, mimeType, flags, size, dateModified, dateAdded, title, uri);
		this.rootId = rootId;
		// A null documentId becomes an empty string so equals and hashCode can call methods on it.
		this.documentId = documentId != null? documentId : "";
	}
	
	public DocumentFile(Parcel src, char parcelType) {
		super(src, parcelType);
		this.rootId = src.readString();
		this.documentId = src.readString();
	}
	
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof DocumentFile) {
			DocumentFile file = (DocumentFile) o;
			return dateModified == file.dateModified && type == file.type && (documentId == file.documentId || documentId.equals(file.documentId));
		}
		return false;
	}
	
	public int hashCode() {
		return (int) dateModified + documentId.hashCode() + type;
	}
	
	public Uri getUri() {
		if (uri == null) {
			// Built from rootId and documentId only when no URI was passed in, then cached in the
			// inherited field.
			uri = ContentUriUtils.buildDocumentUri(rootId, documentId);
		}
		return uri;
	}
	
	public String getDocumentId() {
		return documentId;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(rootId);
		dest.writeString(documentId);
	}
}
