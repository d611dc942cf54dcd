/*
 * A URL-encoded form entity that writes its encoded bytes in slices of at most maxChunkSize and
 * reports each slice to an optional progress listener.
 */
package com.cmcm.cloud.net.entity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

import com.cmcm.cloud.transfer.task.ProgressListener;

public class FormEntity extends UrlEncodedFormEntity {

	private ProgressListener listener;
	private int totalLength;
	private int chunkLength;
	private int offset;
	private int maxChunkSize = 1 * 1024;

	public FormEntity(List<? extends NameValuePair> parameters,
			String charsetName, ProgressListener listener)
			throws UnsupportedEncodingException {
		super(parameters, charsetName);
		this.listener = listener;
		// This must run after the superclass constructor, because content is the encoded byte
		// array that the superclass builds.
		computeLength();
	}

	private void computeLength() {
		totalLength = content.length;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// Resetting offset lets writeTo be called again and resend the whole body from the start.
		offset = 0;
		// For example, 2500 bytes with 1024-byte slices are written as 1024, 1024 and 452.
		while ((chunkLength = totalLength - offset) > 0) {
			if (chunkLength >= maxChunkSize) {
				chunkLength = maxChunkSize;
			}
			outstream.write(content, offset, chunkLength);
			offset += chunkLength;

			if (listener != null) {
				// Each call passes the size of this slice, not the running total, and passes 0 as
				// the second argument.
				listener.onProgress(chunkLength, 0);
			}
		}
	}
}
