package com.jalmebex.bean;

import android.net.Uri;

import com.jalmebex.util.content.ContentUriUtils;

/**
 * Folder of a document provider, identified by its authority and document id.
 */
public class DocumentFolder extends CommonFolder {
	protected final String authority;
	protected final String documentId;

	public DocumentFolder(String authority, String documentId, String name, int flags, long dateModified, long dateAdded, String title) {
		super(name, flags, dateModified, dateAdded, title);
		this.authority = authority;
		// A null documentId becomes "", as in DocumentRoot.
		this.documentId = documentId != null? documentId : "";
	}

	public Uri getUri() {
		// Built lazily from authority and documentId, then cached.
		if (uri == null) {
			uri = ContentUriUtils.buildDocumentUri(authority, documentId);
		}
		return uri;
	}

	public String getDocumentId() {
		return documentId;
	}
}
