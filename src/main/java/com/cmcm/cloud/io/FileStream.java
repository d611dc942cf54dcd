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
        int b = super.read();
        if (b != -1) {
            position++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (position >= length) {
            return -1;
        }
        int n = super.read(buffer, offset, (int) Math.min(count, length - position));
        if (n > 0) {
            position += n;
        }
        return n;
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
