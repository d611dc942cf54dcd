package com.cmcm.cloud.common.context;

import android.content.Context;

/**
 * Holds the application Context for code that has no Context of its own. It is set by
 * QuickApp.onCreate, CloudBootstrap.bindContext and BaseProvider.initApp; until then getContext
 * returns null.
 */
public class AppContext {

    private static Context context = null;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
