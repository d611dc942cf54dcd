package com.jalmebex.ui.folder;

import android.content.ContentUris;
import android.net.Uri;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileDeleter;

import java.io.File;

/**
 * Uris for files handed to other apps: the media store's content uri of the file when it has a
 * row there, as other apps may not read file uris; else the file uri.
 */
public class FileUriFactory {
    public static Uri createUri(String path, char kind) {
        Integer id = QuickApp.fileDeleter.findId(path, kind);
        if (id != null) {
            return ContentUris.withAppendedId(FileDeleter.uriForKind(kind), id.longValue());
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * A file uri becomes the content uri of the file; other uris are returned as they are.
     */
    public static Uri convert(Uri uri, char kind) {
        if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
            return createUri(uri.getPath(), kind);
        }
        return uri;
    }
}
