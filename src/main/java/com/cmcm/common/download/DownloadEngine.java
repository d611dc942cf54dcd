/*
 * download() repeats transfer() until one attempt ends. Each attempt opens an HttpURLConnection,
 * chooses to append or overwrite from the response status, and streams the body into the file
 * while updating the volatile loaded and total counters. A daemon Timer made for each download
 * reads those counters through onTimerTick on its own thread. A failed attempt becomes an error
 * code, and the retry policy decides whether the loop runs again. The scheduler entry is removed
 * however download() ends.
 */
package com.cmcm.common.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

/**
 * Downloads one request into its destination file. A partly written file is continued with a
 * Range request when the request is resumable. Progress is reported once a second from a timer,
 * failures are retried as the request's retry policy allows, and the outcome goes to the
 * dispatcher.
 */
class DownloadEngine {

    /**
     * Codes handed to dispatchError: FILE for runtime failures, HTTP for an unexpected status,
     * NETWORK for other I/O errors.
     */
    static final int ERROR_FILE = 1001;
    static final int ERROR_HTTP = 1002;
    static final int ERROR_NETWORK = 1003;

    private static final int BUFFER_SIZE = 4096;
    private static final long PROGRESS_PERIOD_MS = 1000;

    final DownloadRequest request;
    private final TaskDispatcher dispatcher;
    /**
     * Written by the download thread and read by the timer thread, hence volatile; total stays -1
     * while the length is unknown.
     */
    private volatile long loaded = 0;
    private volatile long total = -1;
    /**
     * Last loaded value that was dispatched, so a tick with no new bytes sends nothing.
     */
    private long lastReported = -1;

    DownloadEngine(DownloadRequest request, TaskDispatcher dispatcher) {
        this.request = request;
        this.dispatcher = dispatcher;
    }

    /**
     * Called by the timer; reports progress when the tick belongs to this request and something
     * changed since the last report.
     */
    void onTimerTick(String uri) {
        if (!uri.equals(request.getUri().toString()) || loaded == lastReported) {
            return;
        }
        lastReported = loaded;
        // Percent is 0 while total is unknown; with 512 of 2048 bytes it is 512 * 100 / 2048 = 25.
        int percent = total > 0 ? (int) (loaded * 100 / total) : 0;
        dispatcher.dispatchProgress(request, total, loaded, percent);
    }

    void download() {
        RetryTask retry = request.getRetryPolicy();
        Timer timer = new Timer("DownloadProgress", true);
        // The first tick comes one second after start, then one each second; the finally block
        // cancels the timer.
        timer.schedule(new EngineTimerTask(this), PROGRESS_PERIOD_MS, PROGRESS_PERIOD_MS);
        try {
            while (true) {
                if (request.isCancelled()) {
                    return;
                }
                int code;
                String message;
                try {
                    // The value of getRetryCount is passed on as the connect and read timeout in
                    // milliseconds.
                    if (transfer(retry.getRetryCount())) {
                        // A last tick makes sure the final byte count is dispatched before
                        // completion.
                        onTimerTick(request.getUri().toString());
                        dispatcher.dispatchComplete(request);
                        return;
                    }
                    // Cancelled while reading the body: nothing is dispatched.
                    return;
                } catch (HttpStatusException e) {
                    // HttpStatusException is an IOException, so its catch must stay before the
                    // IOException one to yield ERROR_HTTP.
                    code = ERROR_HTTP;
                    message = e.getMessage();
                } catch (IOException e) {
                    code = ERROR_NETWORK;
                    message = String.valueOf(e.getMessage());
                } catch (RuntimeException e) {
                    code = ERROR_FILE;
                    message = String.valueOf(e.getMessage());
                }
                try {
                    // If the policy throws RetryExceededException, the last attempt's code and
                    // message are reported and the loop ends; otherwise cancellation is checked
                    // again and a new attempt starts.
                    retry.execute();
                } catch (RetryExceededException e) {
                    dispatcher.dispatchError(request, code, message);
                    return;
                }
            }
        } finally {
            timer.cancel();
            // Runs on every exit: completion, cancellation and final error.
            dispatcher.scheduler.removeTask(request);
        }
    }

    /**
     * One attempt. True when the whole body was written; false when the request was cancelled on
     * the way.
     */
    private boolean transfer(int timeoutMs) throws IOException {
        File file = new File(request.getDestination().getPath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Only a resumable request keeps the bytes already on disk; 1000 bytes on disk send
        // "Range: bytes=1000-".
        long existing = request.isResumable() && file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            Map headers = request.getHeaders();
            for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int status = conn.getResponseCode();
            boolean append;
            if (status == HttpURLConnection.HTTP_PARTIAL) {
                // 206 means the server honoured the range, so new bytes go after the existing
                // ones.
                append = true;
            } else if (status == HttpURLConnection.HTTP_OK) {
                // 200 means the whole body comes again, so the file is truncated and counting
                // restarts at 0.
                append = false;
                existing = 0;
            } else if (status == 416 && existing > 0) {
                // the file is already whole
                loaded = existing;
                total = existing;
                return true;
            } else {
                // Any other status, or 416 when no range was asked, fails the attempt with
                // ERROR_HTTP.
                throw new HttpStatusException(status + " " + conn.getResponseMessage());
            }
            long length = conn.getContentLength();
            // With 1000 bytes existing and a Content-Length of 3000, total is 4000; a length of -1
            // leaves total unknown.
            total = length >= 0 ? existing + length : -1;
            loaded = existing;
            in = conn.getInputStream();
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked after each read, so a cancelled download leaves the bytes written so far
                // in the file.
                if (request.isCancelled()) {
                    return false;
                }
                out.write(buffer, 0, n);
                loaded += n;
            }
            out.flush();
            if (total < 0) {
                // Without a Content-Length, the size becomes the count actually read.
                total = loaded;
            }
            return true;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            conn.disconnect();
        }
    }

    private static class HttpStatusException extends IOException {
        HttpStatusException(String message) {
            super(message);
        }
    }
}
