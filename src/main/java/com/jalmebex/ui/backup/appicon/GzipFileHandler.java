/*
 * HTTP response handler that gunzips the response body into the file at savePath. When no path is
 * given it passes the response to the base handler.
 */
package com.jalmebex.ui.backup.appicon;

import com.jalmebex.cloud.amazon.CloudApiException;
import com.jalmebex.util.net.CancelableCallback;
import com.jalmebex.util.net.HttpRequests;
import com.jalmebex.util.net.HttpResponseHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

class GzipFileHandler extends HttpResponseHandler
{
    /**
     * One shared NeverCancelled instance, so the copy below is never cut short by cancellation.
     */
    private static final CancelableCallback cancelPolicy;
    private final String savePath;
    
    static {
        cancelPolicy = new NeverCancelled();
    }
    
    public GzipFileHandler(final String savePath) {
        super(GzipFileHandler.cancelPolicy, false);
        this.savePath = savePath;
    }
    
    @Override
    public void onResponse(final int responseCode, final String mimeType, final String charset, final long contentLength, final InputStream inputStream) throws CloudApiException, IOException, JSONException, XmlPullParserException {
        if (this.savePath != null) {
            FileOutputStream fileOutputStream = null;
            GZIPInputStream gzipInputStream = null;
            try {
                fileOutputStream = new FileOutputStream(this.savePath);
                gzipInputStream = new GZIPInputStream(inputStream);
                // The gzip stream decompresses while copying, so the file holds the uncompressed
                // data and not the bytes sent.
                HttpRequests.copy(gzipInputStream, fileOutputStream, contentLength, super.cancelCallback);
            }
            finally {
                HttpRequests.closeQuietly(gzipInputStream);
                HttpRequests.closeQuietly(fileOutputStream);
                HttpRequests.closeQuietly(inputStream);
            }
        }
        else {
            super.onResponse(responseCode, mimeType, charset, contentLength, inputStream);
        }
    }
}
