/*
 * Downloads a URL into a file over HttpURLConnection and reports progress through a
 * DownloadListener. execute opens the output file, wraps it in a DownloadStreamWriter and sends
 * stage 1. It then runs fetch, which reads the body in 8 KB chunks, passes each chunk to the
 * writer and sends stage 2 per chunk. execute ends by sending stage 3 with the status code, and it
 * treats only 1000 as success.
 */
package com.cmcm.cloud.push.http;

import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class HttpDownloadTask extends DownloadTask {
    protected StringBuilder responseBody;

    public HttpDownloadTask() {
    }

    /**
     * Creates responseBody on the first non-null chunk; execute's stage 3 success callback carries
     * its text, or an empty string when it was never created.
     */
    protected void initBuffer(final byte[] buf) {
        if (buf != null) {
            if (this.responseBody == null) {
                this.responseBody = new StringBuilder();
            }
        }
    }

    protected int fetch(final String url, final DownloadStreamWriter writer, final Object extra) {
        HttpURLConnection conn = null;
        int code = 1000;
        InputStream is = null;

        download: {
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(55000);
                conn.setReadTimeout(55000);
                conn.setUseCaches(false);
                conn.connect();
                if (conn instanceof HttpURLConnection) {
                    code = conn.getResponseCode();
                    // For example, a 404 response returns 2404 without reading the body, while
                    // statuses below 400 fall through and are reset to 1000 before reading.
                    if (code >= 400) {
                        // HTTP error statuses are reported offset by 2000
                        code += 2000;
                        break download;
                    }
                }
                is = conn.getInputStream();
                final byte[] bytes = new byte[8192];
                code = 1000;
                // The loop stops when read returns -1 at end of stream, or 0. bytesDownloaded
                // grows in the update clause, so a chunk the writer rejects is not counted, and
                // each stage 2 callback sees the count before that chunk, for example 0 for the
                // first 8192 bytes.
                for (int len = -1; (len = is.read(bytes)) > 0; this.bytesDownloaded += len) {
                    code = writer.write(bytes, len);
                    if (code != 1000) {
                        break;
                    }
                    this.listener.onProgress(2, code, this.bytesDownloaded, null);
                    this.initBuffer(bytes);
                }
            }
            catch (UnknownHostException e) {
                this.errorMessage = e.getMessage();
                code = 1011;
            }
            catch (SocketTimeoutException e) {
                this.errorMessage = e.getMessage();
                code = 1019;
            }
            catch (IOException e) {
                this.errorMessage = e.getMessage();
                code = 1020;
            }
            catch (Exception e) {
                this.errorMessage = e.getMessage();
                code = 1010;
            }
            finally {
                if (is != null) {
                    try {
                        is.close();
                    }
                    catch (IOException ex) {}
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return code;
    }

    /**
     * Returns false without calling the listener when url or filePath is empty; url and filePath
     * are still stored. Otherwise listener must be non-null, because it is called without a check.
     */
    @Override
    public boolean execute(final String url, final String filePath, final DownloadListener listener, final Object extra) {
        this.url = url;
        this.filePath = filePath;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)) {
            this.listener = listener;
            boolean success = false;
            FileOutputStream fos = null;
            int ret = 1000;
            try {
                // Opening the file before connecting creates or truncates it even when the
                // download later fails.
                fos = new FileOutputStream(filePath);
                final DownloadStreamWriter writer = new DownloadStreamWriter(this, fos);
                this.listener.onProgress(1, 1000, 0, null);
                com.cmcm.cloud.push.PushLog.getInstance().log(url);
                ret = this.fetch(url, writer, extra);
                if (ret == 1000) {
                    success = true;
                    final String data = (this.responseBody == null) ? "" : this.responseBody.toString();
                    this.listener.onProgress(3, ret, this.bytesDownloaded, data);
                    // The finally block still closes fos before this return happens.
                    return true;
                }
                this.listener.onProgress(3, ret, this.bytesDownloaded, this.errorMessage);
            }
            catch (FileNotFoundException e) {
                // Raised when the output file cannot be opened; reported as 1018 with no message.
                this.listener.onProgress(3, 1018, this.bytesDownloaded, null);
                e.printStackTrace();
                com.cmcm.cloud.push.PushLog.getInstance().log(" download exception " + e.getMessage());
            }
            catch (Exception e) {
                // Any other exception, including one thrown by a listener callback, is reported as
                // 1017.
                this.listener.onProgress(3, 1017, this.bytesDownloaded, null);
            }
            finally {
                if (fos != null) {
                    try {
                        fos.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return success;
        }
        return false;
    }
}
