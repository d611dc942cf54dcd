package com.cmcm.cloud.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A file read up to a given length (the size the file had when the upload was set up), so the
 * bytes sent match the Content-Length announced even if the file grows meanwhile.
 */
public class FileStream extends FileInputStream {

    private final long length;
    private long position;

    public FileStream(File file, long length) throws FileNotFoundException {
        super(file);
        this.length = length;
    }

    @Override
    public int read() throws IOException {
        if (position >= length) {
            return -1;
        }
        int value = super.read();
        if (value != -1) {
            position++;
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (position >= length) {
            return -1;
        }
        int bytesRead = super.read(buffer, offset, (int) Math.min(count, length - position));
        if (bytesRead > 0) {
            position += bytesRead;
        }
        return bytesRead;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(super.available(), length - position);
    }
}
