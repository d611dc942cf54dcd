package com.cmcm.cloud.core.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.cmcm.cloud.common.context.AppContext;

/**
 * The cloud SDK's debug switch: on in a debuggable build of the app.
 */
public class CloudSwitch {

    public static boolean isEnabled() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
