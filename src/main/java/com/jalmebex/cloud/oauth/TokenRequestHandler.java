/*
 * Writes a token request's form as a URL-encoded POST body; reading the reply into params is left
 * to TokenResponseHandler.
 */
package com.jalmebex.cloud.oauth;

import android.net.Uri;

import com.jalmebex.util.net.CancelableCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * A token request: sends the form as an application/x-www-form-urlencoded body, then reads the
 * reply as TokenResponseHandler does.
 */
class TokenRequestHandler extends TokenResponseHandler {

    final Map<String, String> form;

    TokenRequestHandler(OAuth2Client owner, CancelableCallback callback, Map params, Map<String, String> form) {
        super(owner, callback, params);
        this.form = form;
    }

    @Override
    public void writeBody(HttpURLConnection conn) throws IOException {
        StringBuilder body = new StringBuilder();
        // Pairs are joined with & in the map's iteration order; OAuth2Client passes a
        // LinkedHashMap, so e.g. a refresh sends
        // grant_type=refresh_token&refresh_token=…&client_id=….
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        // Required before getOutputStream, which otherwise throws.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body.toString().getBytes("UTF-8"));
        } finally {
            // Closed in finally so a failed write still releases the stream.
            out.close();
        }
    }
}
