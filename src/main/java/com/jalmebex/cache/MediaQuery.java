package com.jalmebex.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Queries of the media store's image table.
 */
public class MediaQuery {
    private final ContentResolver resolver;

    public MediaQuery(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * The images matching selection (with its arguments), newest first: column 0 the time taken in
     * milliseconds, column 1 the file path. Null when the media store cannot be queried.
     */
    public Cursor queryImages(String selection, String[] selectionArgs) {
        return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.MediaColumns.DATA},
                selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
    }
}
