package com.jalmebex.PicFolder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.jalmebex.cloud.CloudType;
import com.jalmebex.cloud.oauth.OAuthAccount;

/**
 * The app's documents provider of cloud drives: its roots are the drives signed in through
 * OAuthActivity (a stored token), each named after its CloudType, like the provider names
 * OAuthProvider.fromName reads. getCloudType maps the root ids of document roots back to drives.
 */
public class CloudProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	/** The roots (content://authority/root), with the columns asked for; null for any other uri. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!"root".equals(uri.getLastPathSegment())) {
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] {"root_id", "document_id", "title"});
		for (CloudType type : CloudType.values()) {
			if (new OAuthAccount(getContext(), type).token.accessToken != null) {
				cursor.newRow().add("root_id", type.name()).add("document_id", type.name() + ":").add("title", type.name());
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/** A drive's root goes once its sign-in is dropped (DeleteRootTask signs it out); nothing is kept here. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * Null for a null id or one that names no cloud drive, e.g. a local storage root.
	 */
	public static CloudType getCloudType(String rootId) {
		if (rootId == null) {
			return null;
		}
		try {
			return CloudType.valueOf(rootId);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
