package com.jalmebex.bean;

import android.net.Uri;

/**
 * Entry known only by its URI. The name is the URI's last path segment and the type is guessed
 * from it.
 */
public class UriFile extends CommonFile {

	public UriFile(char type, String name, Uri uri) {
		super(type, name, null, 0, 0, 0, 0, null, uri);
	}

	public static UriFile fromUri(Uri uri) {
		String name = uri.getLastPathSegment();
		return new UriFile(typeFromMime(null, name), name, uri);
	}
}
