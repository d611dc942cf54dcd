package com.cmcm.cloud.net.stream;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Makes a one-way stream resettable for a retry: a mark keeps at least markLimit bytes, whatever
 * read limit the caller passes (the transport marks with -1).
 */
public class MarkableInputStream extends BufferedInputStream {

    private final int markLimit;

    public MarkableInputStream(InputStream in, int markLimit) {
        super(in);
        this.markLimit = markLimit;
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(Math.max(readlimit, markLimit));
    }
}
