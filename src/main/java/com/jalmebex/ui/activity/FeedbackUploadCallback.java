/*
 * Handles the HTTP exchange for a feedback upload. It writes the task's images as a multipart form
 * body, then turns the server reply into success or failure for FeedbackUploadTask.onUploadResult.
 */
package com.jalmebex.ui.activity;

import android.text.TextUtils;

import com.jalmebex.util.net.CancelableCallback;
import com.jalmebex.util.net.HttpRequests;
import com.jalmebex.util.net.HttpResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

class FeedbackUploadCallback extends HttpResponseHandler {
    final FeedbackUploadTask task;

    FeedbackUploadCallback(FeedbackUploadTask task, CancelableCallback callback) {
        super(callback);
        this.task = task;
    }

    @Override
    public void writeBody(HttpURLConnection conn) throws IOException {
        // The task's image list and the boundary inherited from HttpResponseHandler are handed to
        // HttpRequests.writeMultipart as form-data.
        HttpRequests.writeMultipart(conn, "form-data", this.boundary, this.task.images);
    }

    @Override
    public void onErrorResponse(int responseCode, String responseMessage, InputStream errorStream) {
        // Any error status counts as failure, and the error body is not read.
        this.task.onUploadResult(false);
    }

    @Override
    @SneakyThrows
    public void onResponse(int responseCode, String responseMsg, String contentEncoding, long contentLength, InputStream content) {
        // Values are stored by field name as text, so a numeric 0 comes back as "0" through
        // getText.
        Map results = new HashMap();
        com.fasterxml.jackson.core.JsonParser parser = new com.fasterxml.jackson.core.JsonFactory().createParser(content);
        try {
            // The response is a flat JSON object; "code" == "0" means success
            if (parser.nextToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
                // A body that does not open with an object throws here. SneakyThrows lets the
                // exception leave onResponse unchecked, and the finally block still closes the
                // parser.
                throw new Exception();
            }
            // Each pass reads a field name, advances to its value and stores that value's text. A
            // repeated key replaces the earlier value.
            while (parser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
                String key = parser.currentName();
                parser.nextToken();
                results.put(key, parser.getText());
            }
        } finally {
            parser.close();
        }
        // TextUtils.equals treats a missing code (null) as unequal. So {"code":"0"} and {"code":0}
        // succeed, while {"code":"1"} or {"msg":"ok"} fail.
        if (TextUtils.equals((CharSequence) results.get("code"), "0")) {
            this.task.onUploadResult(true);
        } else {
            this.task.onUploadResult(false);
        }
    }
}
