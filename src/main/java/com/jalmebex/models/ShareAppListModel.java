package com.jalmebex.models;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps a text can be shared to, with the app's own entries (ResolveInfoExtra: sms, mail, copy,
 * more) among them. The package query runs off the main thread; the result, passed through the
 * query's filter, comes back on the main thread. With cacheable the first query's apps are kept and
 * later queries answer from them at once.
 */
public class ShareAppListModel {

    /**
     * An entry the app provides itself: type is "sms", "mail", "copy" or "more"; label and iconRes
     * are shown in place of a package's label and icon.
     */
    public static class ResolveInfoExtra extends ResolveInfo {
        public String type;
        public String label;
        public int iconRes;

        public ResolveInfoExtra(String type, String label, int iconRes) {
            this.type = type;
            this.label = label;
            this.iconRes = iconRes;
        }
    }

    private static List cachedApps;

    public static void query(Context context, ShareAppFilter filter, boolean cacheable, ResultCallback callback) {
        List apps = cachedApps;
        if (cacheable && apps != null) {
            callback.onResult(filter.filterApps(new ArrayList(apps)));
        } else {
            new ShareQueryTask(context.getApplicationContext(), null, true,
                    new QueryResult(filter, cacheable, callback)).execute();
        }
    }

    public static void loadApps(Context context, ShareAppFilter filter, boolean cacheable, ResultCallback callback) {
        query(context, filter, cacheable, callback);
    }

    /**
     * Keeps the apps when asked to, then hands the filtered list to the caller.
     */
    static class QueryResult implements ResultCallback {
        final ShareAppFilter filter;
        final boolean cacheable;
        final ResultCallback callback;

        QueryResult(ShareAppFilter filter, boolean cacheable, ResultCallback callback) {
            this.filter = filter;
            this.cacheable = cacheable;
            this.callback = callback;
        }

        @Override
        public void onResult(List resolveInfos) {
            if (cacheable) {
                cachedApps = new ArrayList(resolveInfos);
            }
            callback.onResult(filter.filterApps(new ArrayList(resolveInfos)));
        }
    }
}
