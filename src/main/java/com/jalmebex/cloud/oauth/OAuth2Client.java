package com.jalmebex.cloud.oauth;

import android.net.Uri;

import com.cmcm.cloud.cache.ServerChoice;
import com.fasterxml.jackson.core.JsonFactory;
import com.jalmebex.cloud.CloudType;
import com.jalmebex.util.net.CancelableCallback;
import com.jalmebex.util.net.HttpRequests;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The authorization code flow shared by the cloud drives: the authorize page sends the user back
 * to the redirect URI with a code, which is exchanged at the token URL for a token; refresh
 * tokens renew it. The services' addresses go through ServerChoice; the redirect URI is not
 * an address the app opens (the WebView stops at it), so it stays as it is.
 */
public abstract class OAuth2Client extends OAuthProvider {

    static final JsonFactory jsonFactory = new JsonFactory();

    /** getTokenResponseType: decide by the reply's mime type (1 would be form-encoded always). */
    static final int RESPONSE_BY_MIME = 0;
    /** getTokenResponseType: JSON whatever the mime type says. */
    static final int RESPONSE_JSON = 2;

    private final String authorizeUrl;
    private final String tokenUrl;
    private final String clientId;
    private final String scope;
    private final int tokenResponseType;

    protected OAuth2Client(CloudType type, String authorizeUrl, String tokenUrl, String clientId,
            String scope, String redirectUri, int tokenResponseType) {
        super(type, redirectUri);
        this.authorizeUrl = authorizeUrl;
        this.tokenUrl = tokenUrl;
        this.clientId = clientId;
        this.scope = scope;
        this.tokenResponseType = tokenResponseType;
    }

    int getTokenResponseType() {
        return tokenResponseType;
    }

    /**
     * A refused grant (400, 401) is an AuthException; any other status a ProtocolException.
     */
    void onHttpError(int statusCode, String text) throws ProtocolException {
        if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST || statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            throw new AuthException(statusCode + " " + text);
        }
        throw new ProtocolException(statusCode + " " + text);
    }

    @Override
    public String getAuthorizeUrl(CancelableCallback cancelObj) throws ProtocolException {
        return Uri.parse(ServerChoice.apply(authorizeUrl)).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", prefix)
                .appendQueryParameter("scope", scope)
                .build().toString();
    }

    /**
     * Exchanges the code in account.redirectUrl for the account's token. A redirect carrying an
     * error instead of a code fails with AuthException.
     */
    @Override
    public void fetchToken(OAuthAccount account, CancelableCallback cancelObj) throws IOException, JSONException {
        Uri redirect = Uri.parse(account.redirectUrl);
        String code = redirect.getQueryParameter("code");
        if (code == null) {
            throw new AuthException("sign-in refused: " + redirect.getQueryParameter("error"));
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("grant_type", "authorization_code");
        form.put("code", code);
        form.put("redirect_uri", prefix);
        form.put("client_id", clientId);
        account.token.parseJson(requestToken(form, cancelObj));
    }

    @Override
    public void refreshToken(OAuthToken token, CancelableCallback cancelObj) throws AuthException, IOException, JSONException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("grant_type", "refresh_token");
        form.put("refresh_token", token.refreshToken);
        form.put("client_id", clientId);
        token.parseJson(requestToken(form, cancelObj));
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    /**
     * The service's own pages: its authorize and token addresses.
     */
    @Override
    public boolean matchesUrl(String url) {
        return url.startsWith(ServerChoice.apply(authorizeUrl)) || url.startsWith(ServerChoice.apply(tokenUrl));
    }

    /**
     * Posts the form to the token URL; returns the reply's fields as a JSON object text, the form
     * OAuthToken.parseJson reads.
     */
    private String requestToken(Map<String, String> form, CancelableCallback cancelObj) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        try {
            HttpRequests.request(ServerChoice.apply(tokenUrl), "POST", null,
                    new TokenRequestHandler(this, cancelObj, params, form));
        } catch (IOException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        return new JSONObject(params).toString();
    }
}
