package com.jalmebex.cloud.oauth;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmebex.cloud.CloudType;

/**
 * The sign-in of one cloud drive: the redirect URL that carried the authorization code, and the
 * token fetched for it, kept in the "oauth_tokens" preferences under the drive's name
 * (e.g. "GDRIVE.access_token"). A new account reads what was stored before.
 */
public class OAuthAccount {

    static final String PREFS_NAME = "oauth_tokens";

    private final SharedPreferences prefs;
    private final CloudType type;
    /** The URL the service redirected to, with the code (or the error) in its query. */
    public String redirectUrl;
    public final OAuthToken token = new OAuthToken();

    public OAuthAccount(Context context, CloudType type) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.type = type;
        String key = type.name();
        token.accessToken = prefs.getString(key + ".access_token", null);
        token.refreshToken = prefs.getString(key + ".refresh_token", null);
        token.scope = prefs.getString(key + ".scope", null);
        token.expiresAt = prefs.getLong(key + ".expires_at", 0);
    }

    /**
     * Stores the token; commit, so it is on disk when this returns.
     */
    public boolean save() {
        String key = type.name();
        return prefs.edit()
                .putString(key + ".access_token", token.accessToken)
                .putString(key + ".refresh_token", token.refreshToken)
                .putString(key + ".scope", token.scope)
                .putLong(key + ".expires_at", token.expiresAt)
                .commit();
    }
}
