package com.jalmebex.util.content;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.jalmebex.PicFolder.QuickApp;

import java.io.FileNotFoundException;

/**
 * Helpers for content URIs of document providers and of the media store.
 */
public class ContentUriUtils {

    public static Uri buildRootsUri(String authority) {
        return DocumentsContract.buildRootsUri(authority);
    }

    /**
     * True when a provider with this authority answers the documents provider interface, i.e.
     * it can list roots (asked of the package manager through the app's context).
     */
    public static boolean isDocumentProvider(String authority) {
        Intent intent = new Intent(DocumentsContract.PROVIDER_INTERFACE);
        for (ResolveInfo info : QuickApp.getInstance().getPackageManager().queryIntentContentProviders(intent, 0)) {
            if (info.providerInfo == null || info.providerInfo.authority == null) continue;
            // A provider may declare several authorities, separated by ';'.
            for (String a : info.providerInfo.authority.split(";")) {
                if (a.equals(authority)) return true;
            }
        }
        return false;
    }

    public static Uri buildDocumentUri(String authority, String documentId) {
        return DocumentsContract.buildDocumentUri(authority, documentId);
    }

    /**
     * True for a media store row URI such as content://media/external/images/media/12.
     */
    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    /**
     * Deletes a document through its provider, or any other content row through the resolver.
     * True when something was deleted.
     */
    public static boolean deleteUri(ContentResolver resolver, Uri uri) {
        if (uri.getPathSegments().contains("document")) {
            try {
                return DocumentsContract.deleteDocument(resolver, uri);
            } catch (FileNotFoundException e) {
                return false;
            }
        }
        return resolver.delete(uri, null, null) > 0;
    }

    /**
     * Opens a thumbnail of about threshold x threshold pixels that the provider makes for the
     * image or video row.
     */
    public static AssetFileDescriptor getThumbnail(ContentResolver resolver, Uri uri, int threshold)
            throws FileNotFoundException {
        Bundle opts = new Bundle();
        opts.putParcelable(ContentResolver.EXTRA_SIZE, new Point(threshold, threshold));
        return resolver.openTypedAssetFileDescriptor(uri, "image/*", opts);
    }

    /**
     * Stops a getThumbnail call for the same row that is still running on another thread.
     */
    public static void cancelThumbnail(ContentResolver resolver, Uri uri) {
        long id = ContentUris.parseId(uri);
        if (isVideoUri(uri)) {
            MediaStore.Video.Thumbnails.cancelThumbnailRequest(resolver, id);
        } else {
            MediaStore.Images.Thumbnails.cancelThumbnailRequest(resolver, id);
        }
    }

    private static boolean isVideoUri(Uri uri) {
        return uri.getPathSegments().contains("video");
    }
}
