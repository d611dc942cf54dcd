/*
 * Wraps a transfer session's input stream so that closing it asks the session manager to update
 * before the underlying stream closes.
 */
package com.jalmebex.transfer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends FilterInputStream {

    final TransferSession session;

    ProgressInputStream(TransferSession session, InputStream in) {
        super(in);
        this.session = session;
    }

    @Override
    public void close() throws IOException {
        session.manager.update();
        super.close();
    }
}
