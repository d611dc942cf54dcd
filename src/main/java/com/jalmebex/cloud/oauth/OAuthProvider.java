/*
 * Base of each cloud drive's sign-in: a provider knows its CloudType and redirect prefix, builds
 * the authorize URL, exchanges the redirect's code for a token and may renew it with refreshToken.
 * create and fromName turn a CloudType or its name into a new provider each call, so no state is
 * shared between instances. OAuthActivity gets one by name, and a null result ends that activity
 * at once.
 */
package com.jalmebex.cloud.oauth;

import java.io.IOException;
import java.net.ProtocolException;

import org.json.JSONException;

import com.jalmebex.cloud.CloudType;
import com.jalmebex.util.net.CancelableCallback;

/**
 * Per-service OAuth settings; prefix is the start of redirect URLs, matched by isRedirect.
 */
public abstract class OAuthProvider {

    private final CloudType type;
    /**
     * The redirect URI; OAuth2Client also sends it as redirect_uri, so a page URL starting with it
     * is the service's answer carrying the code or an error.
     */
    protected final String prefix;

    protected OAuthProvider(CloudType type, String prefix) {
        this.type = type;
        this.prefix = prefix;
    }

    /**
     * Every call builds a new provider; types without their own case get a DefaultProvider
     * carrying that type.
     */
    public static OAuthProvider create(CloudType type) {
        OAuthProvider ci;

        // A null type throws NullPointerException here, before any case is tried.
        switch (type) {
            case PICASA:
                ci = new PicasaProvider();
                break;
            case BAIDU:
                ci = new BaiduProvider();
                break;
            case GDRIVE:
                ci = new GDriveProvider();
                break;
            case DROPBOX:
                ci = new DropboxProvider();
                break;
            case KINGSOFT:
                ci = new KingsoftProvider();
                break;
            case YANDEX:
                ci = new YandexProvider();
                break;
            case YUN360:
                ci = new Yun360Provider();
                break;
            case BOX:
                ci = new BoxProvider();
                break;
            case ONEDRIVE:
                ci = new OneDriveProvider();
                break;
            case FLICKR:
                ci = new FlickrProvider();
                break;
            case AMAZON:
                ci = new AmazonProvider();
                break;
            default:
                ci = new DefaultProvider(type);
        }
        return ci;
    }

    public static OAuthProvider fromName(String name) {
        OAuthProvider ci = null;
        try {
            // valueOf throws for a null or unknown name; the catch turns that into a null result,
            // on which OAuthActivity finishes at once.
            ci = create(CloudType.valueOf(name));
        } catch (Throwable e) {
        }
        return ci;
    }

    public final CloudType getType() {
        return type;
    }

    public abstract String getAuthorizeUrl(CancelableCallback cancelObj)
            throws ProtocolException;

    public abstract void fetchToken(OAuthAccount account, CancelableCallback cancelObj)
            throws IOException, JSONException;

    public abstract void refreshToken(OAuthToken token, CancelableCallback cancelObj)
            throws AuthException, IOException, JSONException;

    /**
     * Providers that can renew tokens through refreshToken override this to return true.
     */
    public boolean isRefreshable() {
        return false;
    }

    /**
     * OAuth2Client matches its authorize and token addresses; DefaultProvider matches nothing.
     */
    public abstract boolean matchesUrl(String url);

    /**
     * Plain prefix match; a null url throws NullPointerException.
     */
    public final boolean isRedirect(String url) {
        // For example, with a prefix ending in /gdrive/callback, that path followed by ?code=…
        // matches, and so does any URL that merely starts with the prefix.
        return url.startsWith(prefix);
    }

}
