/*
 * Reads a whole HTTP entity body into a byte array and reports progress to an optional listener:
 * onStart and onUpdate are called once, then onProgress after every chunk of up to 4096 bytes.
 */
package com.cmcm.cloud.transfer;

import java.io.IOException;
import java.io.InputStream;

import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.net.transfer.TransferListener;

import org.apache.http.HttpEntity;
import org.apache.http.util.ByteArrayBuffer;

public class EntityReader {
    public static byte[] readEntity(HttpEntity entity, TransferListener listener) throws IOException {
        byte[] content = null;
        InputStream instream;
        // Returns null for a missing entity or content stream, without calling the listener.
        if (entity == null) {
            return null;
        }
        instream = entity.getContent();
        if (instream == null) {
            return null;
        }
        long contentLength = entity.getContentLength();
        if (contentLength > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(
                    "HTTP entity too large to be buffered in memory");
        }
        // An unknown or zero length (getContentLength is negative when unknown) falls back to 4096
        // as both the initial capacity and the reported total. The buffer grows as needed, so with
        // an unknown length and a 10000-byte body, progress ends at 10000 of 4096.
        int expectedLength = contentLength > 0 ? (int) contentLength : 4096;
        if (listener != null) {
            listener.onStart();
            listener.onUpdate(expectedLength);
        }
        try {
            ByteArrayBuffer buffer = new ByteArrayBuffer(expectedLength);
            try {
                byte[] chunk = new byte[4096];
                int count;
                int received = 0;

                while ((count = instream.read(chunk)) != -1) {
                    received += count;
                    buffer.append(chunk, 0, count);
                    if (listener != null) {
                        listener.onProgress(received, expectedLength);
                    }
                }
            } finally {
                // The stream is closed even when a read throws.
                IoUtils.closeQuietly(instream);
            }
            content = buffer.toByteArray();
        } catch (OutOfMemoryError e) {
            // Anyway clear the memory
            System.gc();
            // Running out of memory while buffering surfaces as an IOException that carries the
            // expected length rather than the count received.
            throw new IOException("Response content too large, buffer size is " + expectedLength);
        }
        return content;
    }

}
