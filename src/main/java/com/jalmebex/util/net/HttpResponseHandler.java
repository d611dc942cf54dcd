package com.jalmebex.util.net;

import com.jalmebex.cloud.amazon.CloudApiException;
import com.jalmebex.cloud.amazon.CloudException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Drives one request made by HttpRequests.request: writeBody writes the request body (none by
 * default), then onResponse(HttpURLConnection, int) hands a 2xx body to
 * onResponse(code, mimeType, charset, length, stream) and any other status to onErrorResponse.
 * With acceptGzip the request asks for a gzip transfer and the body is unpacked before it is
 * handed on; without it the body is asked for and passed as it is stored.
 */
public abstract class HttpResponseHandler {

    protected final CancelableCallback cancelCallback;
    protected final boolean acceptGzip;
    /** Separates the parts of a multipart body written by writeBody. */
    protected final String boundary;

    public HttpResponseHandler(CancelableCallback cancelCallback) {
        this(cancelCallback, true);
    }

    public HttpResponseHandler(CancelableCallback cancelCallback, boolean acceptGzip) {
        this.cancelCallback = cancelCallback;
        this.acceptGzip = acceptGzip;
        this.boundary = "----" + Long.toHexString(System.currentTimeMillis())
                + Long.toHexString(Double.doubleToLongBits(Math.random()));
    }

    public boolean isCancelled() {
        return cancelCallback != null && cancelCallback.isCancelled();
    }

    /**
     * Called after the request headers are set and before the response is read.
     */
    public void writeBody(HttpURLConnection conn) throws IOException {
    }

    public void onResponse(HttpURLConnection conn, int responseCode) throws CloudException, CloudApiException, IOException, JSONException, XmlPullParserException {
        if (responseCode >= 200 && responseCode < 300) {
            InputStream in = conn.getInputStream();
            if (acceptGzip && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            String mimeType = null;
            String charset = null;
            String contentType = conn.getContentType();
            if (contentType != null) {
                String[] parts = contentType.split(";");
                mimeType = parts[0].trim();
                for (int i = 1; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                        charset = part.substring(8).trim();
                    }
                }
            }
            onResponse(responseCode, mimeType, charset, conn.getContentLength(), in);
        } else {
            onErrorResponse(responseCode, conn.getResponseMessage(), conn.getErrorStream());
        }
    }

    /**
     * Hands the body to onContent and closes it afterwards.
     */
    public void onResponse(int responseCode, String mimeType, String charset, long contentLength, InputStream content) throws CloudApiException, IOException, JSONException, XmlPullParserException {
        try {
            onContent(responseCode, mimeType, charset, contentLength, content);
        } finally {
            HttpRequests.closeQuietly(content);
        }
    }

    public void onContent(int responseCode, String mimeType, String charset, long contentLength, InputStream content) throws IOException, JSONException {
    }

    /**
     * A status outside 2xx fails the request with the server's status and message.
     */
    public void onErrorResponse(int responseCode, String responseMessage, InputStream errorStream) throws CloudApiException, IOException {
        HttpRequests.closeQuietly(errorStream);
        throw new CloudApiException(responseCode, responseMessage);
    }
}
