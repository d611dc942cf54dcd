/*
 * Reads the battery state once from the sticky ACTION_BATTERY_CHANGED broadcast into a
 * BatteryInfo.
 */
package com.cmcm.cloud.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUtil {

    /**
     * Reads the last battery broadcast the system kept; null when there is none.
     */
    public static BatteryInfo getBatteryInfo(Context context) {
        // With a null receiver nothing is subscribed; the call only returns the last sticky
        // intent.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return null;
        }
        BatteryInfo info = new BatteryInfo();
        // Any nonzero plugged source counts as charging; a missing level or scale stays -1, so a
        // percentage needs both checked.
        info.charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        info.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        info.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return info;
    }
}
