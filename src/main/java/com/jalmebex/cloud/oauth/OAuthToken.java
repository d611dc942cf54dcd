/*
 * Holds an OAuth token parsed from a JSON token response and reports whether it expires within
 * five minutes; an expiresAt of zero means no expiry was given.
 */
package com.jalmebex.cloud.oauth;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthToken {
    public String accessToken;
    public String refreshToken;
    public String scope;
    public long expiresAt;

    /**
     * Only access_token is required, and a missing one throws JSONException; absent refresh_token
     * or scope keep their previous values, while expiresAt is reset.
     */
    public void parseJson(String response) throws JSONException {
        JSONObject json = new JSONObject(response);

        accessToken = json.getString("access_token");
        if (json.has("refresh_token")) {
            refreshToken = json.getString("refresh_token");
        }
        if (json.has("scope")) {
            scope = json.getString("scope");
        }
        if (json.has("expires_in")) {
            long now = System.currentTimeMillis();
            // expires_in is in seconds and becomes an absolute millisecond time in long
            // arithmetic, e.g. 3600 gives now plus 3,600,000 ms.
            expiresAt = now + (long)json.getInt("expires_in") * 1000L;
        } else {
            expiresAt = 0;
        }
    }

        public boolean isExpiringSoon() {
            boolean expiringSoon;

            if (expiresAt == 0) {
                expiringSoon = false;
            } else {
                // Five-minute margin: a token with under 300,000 ms left counts as expiring soon.
                long cutoff = System.currentTimeMillis() + 5 * 60 * 1000;
                expiringSoon = expiresAt < cutoff;
            }
            return expiringSoon;
        }

    @Override
    public String toString() {
        String s = "access_token=" + accessToken;
        s += ", refresh_token=" + refreshToken;
        s += ", scope=" + scope;
        s += ", expires=" + expiresAt;
        return s;
    }
}
