/*
 * Wraps an HTTP entity so that its content is read through gzip decompression; the wrapped
 * entity's body is expected to be gzip-compressed.
 */
package com.cmcm.cloud.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipEntity extends HttpEntityWrapper {
    public GzipEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    @Override
    public InputStream getContent() throws IOException {
        InputStream wrappedin = wrappedEntity.getContent();
        return new GZIPInputStream(wrappedin);
    }

    @Override
    public long getContentLength() {
        // The decompressed size is not known in advance, so -1 reports an unknown length to
        // HttpClient.
        return -1;
    }
}
