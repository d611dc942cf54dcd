/*
 * Exposes a request's response stream as an HttpEntity. The constructor reads Content-Length and
 * Content-Type from the request headers, and writeTo copies the stream through an inner
 * StreamEntity built with those values. On a repeated write the stream is reset first when that is
 * possible. The first IOException is kept and rethrown on every later failure.
 */
package com.cmcm.cloud.net.entity;

import com.cmcm.cloud.net.request.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.protocol.HTTP;

public class ResponseEntity extends BasicHttpEntity {
	private StreamEntity body;
	private InputStream stream;
	private boolean firstWrite = true;
	private IOException ioError;

	public ResponseEntity(HttpRequest socket) {
		super();
		this.setChunked(false);

		long contentLength = -1;
		// A missing or non-numeric Content-Length becomes -1, which makes the inner StreamEntity
		// copy until end of stream.
		try {
			String contentLengthString = (String) socket.getHeaders().get(
					HTTP.CONTENT_LEN);
			contentLength = contentLengthString != null ? Long
					.parseLong(contentLengthString) : -1;
		} catch (NumberFormatException ex) {
			contentLength = -1;
		}

		String contentType = (String) socket.getHeaders().get(HTTP.CONTENT_TYPE);
		body = new StreamEntity(socket.getInputStream(), contentLength,
				socket.getBufferSize());
		body.setContentType(contentType);

		stream = socket.getInputStream();
		this.setContent(stream);
		this.setContentType(contentType);
		this.setContentLength(contentLength);
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public boolean isRepeatable() {
		return stream.markSupported() || this.body.isRepeatable();
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		try {
			if (firstWrite) {
				firstWrite = false;
			} else {
				// isRepeatable is true when the stream supports mark, and only then is reset
				// attempted before a second copy.
				if (isRepeatable()) {
					stream.reset();
				}
			}
			body.writeTo(outstream);
		} catch (IOException ex) {
			// 只保留第一次出现的异常
			if (ioError == null) {
				ioError = ex;
			}
			// Later failures rethrow the stored first exception instead of the new one, so callers
			// see the original cause.
			throw ioError;
		}
	}
}
