/*
 * Shared base for the provider helpers: it gets the ContentResolver from the app context, builds
 * URIs as base URI plus "/" plus path, and reads keys from a URI's last segment. Subclasses supply
 * the authority and base URI. acquireClient runs before resolver calls but does its work once per
 * process.
 */
package com.cmcm.cloud.sync.config;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.provider.base.BaseProvider;

public abstract class ProviderBase {
    /**
     * Static, so the one-time acquisition is shared by every subclass and instance.
     */
    private static boolean providerAcquired = false;
    private static Object lock = new Object();

    /**
     * acquire the provider client once
     */
    protected static void acquireClient(Uri uri) {
        synchronized (lock) {
            //only call Android native API for legacy versions
            if (!providerAcquired) {
                // Set before the call, so a throwing acquire is not retried. Only the first URI
                // ever seen is used, and the returned client is not kept.
                providerAcquired = true;
                if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 18) {
                    getResolver().acquireContentProviderClient(uri);
                }
            }
        }
    }

    protected static String uriToKey(Uri outputUri) {
        return BaseProvider.getLastPathSegment(outputUri);
    }

    protected static ContentResolver getResolver() {
        return AppContext.getContext().getContentResolver();
    }

    protected abstract String getAuthority();

    protected abstract String getBaseUri();

    public Uri buildUri(String path) {
        return Uri.parse(getBaseUri() + "/" + path);
    }
}
