/*
 * Parses an HTTP token endpoint response into a caller-supplied map of flat key-value pairs. Error
 * statuses go to the owning OAuth2Client. A successful body is read as JSON or as form-encoded
 * text, as the client's response type setting decides. Each top-level scalar field or form pair is
 * put into params, overwriting an earlier value for the same key.
 */
package com.jalmebex.cloud.oauth;

import android.net.Uri;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.util.net.CancelableCallback;
import com.jalmebex.util.net.HttpRequests;
import com.jalmebex.util.net.HttpResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.Map;

class TokenResponseHandler extends HttpResponseHandler {

    final OAuth2Client owner;
    final Map params;

    TokenResponseHandler(OAuth2Client owner,
            CancelableCallback callback, Map params) {
        super(callback);
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void onErrorResponse(int statusCode, String text, InputStream errorStream) throws ProtocolException {
        owner.onHttpError(statusCode, text);
    }

    @Override
    public void onResponse(int statusCode, String mimeType, String charset, long length, InputStream in) throws IOException {
        // Any other type than these two is form encoded.
        boolean json = owner.getTokenResponseType() == OAuth2Client.RESPONSE_BY_MIME ?
                mimeType.endsWith("json") : owner.getTokenResponseType() == OAuth2Client.RESPONSE_JSON;
        // Under RESPONSE_BY_MIME a mimeType of application/json selects JSON, while text/plain
        // falls back to form parsing.
        if (json) {
            // parse respond as json object
            JsonParser jp = OAuth2Client.jsonFactory.createParser(in);
            try {
                JsonToken token = jp.nextToken();
                if (token != JsonToken.START_OBJECT) {
                    throw new IOException("Not json object");
                }
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String key = jp.currentName();
                    // Nested objects and arrays are skipped whole, so only top-level scalar values
                    // reach params; a JSON null is stored as the text null.
                    if (jp.nextToken().isStructStart()) {
                        jp.skipChildren();
                        continue;
                    }
                    params.put(key, jp.getText());
                }
            } finally {
                jp.close();
            }
        } else {
            for (String param : HttpRequests.readString(in, charset, cancelCallback).split("&")) {
                int pos = param.indexOf('=');
                // Pairs without '=' or with an empty key (pos 0) are dropped; e.g.
                // access_token=a%20b stores key access_token with value "a b".
                if (pos > 0) {
                    String key = param.substring(0, pos);
                    String value = param.substring(pos + 1);
                    params.put(Uri.decode(key), Uri.decode(value));
                }
            }
        }
    }
}
