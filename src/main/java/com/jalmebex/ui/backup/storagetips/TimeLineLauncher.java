/*
 * Opens the timeline activity through PhotoCloudTimeLineActivity.openProtectSpace, passing the
 * given source value.
 */
package com.jalmebex.ui.backup.storagetips;

import android.app.Activity;
import android.content.Context;

import com.jalmebex.cmbackup.ui.activity.PhotoCloudTimeLineActivity;

public class TimeLineLauncher {

    public static void openTimeLine(Context context, int source) {
        try {
            if (null != context) {
                // The context must be an Activity. Any other context throws a ClassCastException,
                // which is caught and printed, so nothing opens; a null context is ignored.
                PhotoCloudTimeLineActivity.openProtectSpace((Activity) context, source);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
