package com.cmcm.cloud.net.stream;

import com.cmcm.cloud.net.transfer.TaskDispatcher;
import com.cmcm.cloud.net.transfer.TransferTask;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reports every read to the dispatcher as a progress step (64) carrying the bytes just read, and
 * a reset as a restart step (16), after which the observers count from zero again.
 */
public class ProgressInputStream extends FilterInputStream {

    private final TaskDispatcher dispatcher;

    public ProgressInputStream(InputStream in, TaskDispatcher dispatcher) {
        super(in);
        this.dispatcher = dispatcher;
    }

    private void report(long count) {
        if (count > 0 && dispatcher != null) {
            dispatcher.dispatch(new TransferTask(count));
        }
    }

    @Override
    public int read() throws IOException {
        int value = super.read();
        if (value != -1) {
            report(1);
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int bytesRead = super.read(buffer, offset, count);
        report(bytesRead);
        return bytesRead;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        if (dispatcher != null) {
            TransferTask task = new TransferTask(0);
            task.setChunkSize(16);
            dispatcher.dispatch(task);
        }
    }
}
