package com.jalmebex.util.net;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

/**
 * Blocking HTTP calls over HttpURLConnection, driven by an HttpResponseHandler.
 */
public class HttpRequests {

    /**
     * Opens url with the method and headers, lets the handler write the body and read the
     * response, and disconnects. A cancelled handler stops before connecting.
     */
    public static void request(String url, String method, Map headers, HttpResponseHandler handler) throws Exception {
        if (handler.isCancelled()) {
            throw new InterruptedIOException("cancelled");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept-Encoding", handler.acceptGzip ? "gzip" : "identity");
            if (headers != null) {
                for (Object key : headers.keySet()) {
                    conn.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
                }
            }
            handler.writeBody(conn);
            handler.onResponse(conn, conn.getResponseCode());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Copies in to out until the end of in and returns the number of bytes copied. length is the
     * expected size (or -1) and only sizes the buffer. Stops with InterruptedIOException once the
     * callback says cancelled.
     */
    public static long copy(InputStream in, OutputStream out, long length, CancelableCallback cancelCallback) throws IOException {
        int size = (length > 0 && length < 8192) ? (int) length : 8192;
        byte[] buffer = new byte[size];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (cancelCallback != null && cancelCallback.isCancelled()) {
                throw new InterruptedIOException("cancelled");
            }
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }

    /**
     * Reads in to its end as text in the charset (UTF-8 when none is given). Stops with
     * InterruptedIOException once the callback says cancelled.
     */
    public static String readString(InputStream in, String charset, CancelableCallback cancelCallback) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out, -1, cancelCallback);
        return out.toString(charset != null ? charset : "UTF-8");
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Sends the files as a multipart body, one part per file (a File or a path), each part under
     * the given disposition with the field name "file" and the file's own name.
     */
    public static void writeMultipart(HttpURLConnection conn, String disposition, String boundary, Collection files) throws IOException {
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        try {
            if (files != null) {
                for (Object item : files) {
                    File file = item instanceof File ? (File) item : new File(String.valueOf(item));
                    String head = "--" + boundary + "\r\n"
                            + "Content-Disposition: " + disposition + "; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n";
                    out.write(head.getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    try {
                        copy(in, out, file.length(), null);
                    } finally {
                        closeQuietly(in);
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            closeQuietly(out);
        }
    }
}
