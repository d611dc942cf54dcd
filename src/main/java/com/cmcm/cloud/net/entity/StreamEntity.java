/*
 * An HttpEntity that copies an input stream to an output stream through a buffer of a given size.
 * It copies up to a known length, or until end of stream when the length is negative. When built
 * with a request, getContentLength asks that request at call time. The copy still uses the length
 * fixed at construction, which is -1 there, so it reads to end of stream. The entity is not
 * repeatable, and after writeTo or consumeContent it no longer reports itself as streaming.
 */
package com.cmcm.cloud.net.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

import com.cmcm.cloud.net.request.HttpRequest;

public class StreamEntity extends AbstractHttpEntity {
	private final InputStream content;
	private final long contentLength;
	/**
	 * Set by writeTo and consumeContent; isStreaming returns its negation.
	 */
	private boolean consumed = false;
	private int bufferSize = 2048;
	private HttpRequest request;

	public StreamEntity(final InputStream inStream, final long length,
			int buffersize) {
		super();
		if (inStream == null) {
			throw new IllegalArgumentException(
					"Source input stream may not be null");
		}
		this.bufferSize = buffersize;
		this.content = inStream;
		this.contentLength = length;
	}

	/**
	 * The length is read from the request when asked, since the transport sets it after the entity.
	 */
	public StreamEntity(final InputStream inStream, HttpRequest request) {
		this(inStream, -1, request.getBufferSize());
		this.request = request;
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}

	@Override
	public long getContentLength() {
		// A request, when present, takes priority over the stored length.
		return request != null ? request.getContentLength() : contentLength;
	}

	@Override
	public InputStream getContent() {
		return this.content;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		if (outstream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		InputStream instream = content;
		byte[] buffer = new byte[bufferSize];
		int count;
		if (contentLength < 0) {
			// consume until EOF
			while ((count = instream.read(buffer)) != -1) {
				outstream.write(buffer, 0, count);
			}
		} else {
			// consume no more than length
			long remaining = contentLength;
			// For example, a length of 5000 with a 2048 buffer reads at most 2048, 2048 and 904.
			// An early end of stream stops the copy short without an error.
			while (remaining > 0) {
				// The cast cannot overflow, because the minimum is never larger than the int
				// bufferSize.
				count = instream.read(buffer, 0,
						(int) Math.min(bufferSize, remaining));
				if (count == -1) {
					break;
				}
				outstream.write(buffer, 0, count);
				remaining -= count;
			}
		}
		consumed = true;
	}

	@Override
	public boolean isStreaming() {
		return !consumed;
	}

	@Override
	public void consumeContent() throws IOException {
		consumed = true;
		content.close();
	}
}
