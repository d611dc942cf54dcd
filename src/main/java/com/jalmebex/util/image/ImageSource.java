package com.jalmebex.util.image;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jalmebex.util.error.DecodeException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The open data of one image, a file or a content uri, read through its file descriptor. The
 * descriptor stays open until close.
 */
public class ImageSource {
    private final Uri uri;
    private final AssetFileDescriptor descriptor;

    public ImageSource(Uri uri, AssetFileDescriptor descriptor) {
        this.uri = uri;
        this.descriptor = descriptor;
    }

    /**
     * Opens the file for reading, or for reading and writing when readOnly is false.
     */
    public static ImageSource open(File file, boolean readOnly) throws FileNotFoundException {
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file,
                readOnly ? ParcelFileDescriptor.MODE_READ_ONLY : ParcelFileDescriptor.MODE_READ_WRITE);
        return new ImageSource(Uri.fromFile(file),
                new AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH));
    }

    public static ImageSource fromFile(File file, boolean readOnly) throws FileNotFoundException {
        return open(file, readOnly);
    }

    /**
     * Opens the uri for reading through resolver.
     */
    public static ImageSource open(ContentResolver resolver, Uri uri) throws DecodeException {
        AssetFileDescriptor afd;
        try {
            afd = resolver.openAssetFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            throw new DecodeException("cannot open " + uri, e);
        }
        if (afd == null) {
            throw new DecodeException("cannot open " + uri);
        }
        return new ImageSource(uri, afd);
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The length of the data in bytes, or -1 when it is not known.
     */
    public long getSize() {
        long length = descriptor.getLength();
        return length >= 0 ? length : descriptor.getParcelFileDescriptor().getStatSize();
    }

    public FileDescriptor getFileDescriptor() {
        return descriptor.getFileDescriptor();
    }

    /**
     * A stream over the data. Closing the stream also closes this source.
     */
    public InputStream openInputStream() throws IOException {
        return descriptor.createInputStream();
    }

    public void close() {
        try {
            descriptor.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
