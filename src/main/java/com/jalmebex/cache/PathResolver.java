package com.jalmebex.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file behind a uri: the path of a file uri, or the _data column of a content uri (a
 * media store row).
 */
public class PathResolver {
    private final ContentResolver resolver;

    public PathResolver(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * The file path, or null when the uri names no file.
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // a provider without a _data column names no file
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
