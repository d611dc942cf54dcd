/*
 * Turns battery broadcast extras into a percentage and a charging flag, and passes them to the
 * player activity's battery view and, when it exists, its battery menu item.
 */
package com.jalmebex.PicFolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver {

    final PlayerActivity activity;

    BatteryReceiver(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing scale defaults to 100, and a non-positive scale is skipped so the division
        // cannot divide by zero. Example: level 37 on scale 50 gives 37*100/50 = 74.
        if (scale > 0) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int percentage = level * 100 / scale;
            activity.batteryView.setLevel(percentage, status == BatteryManager.BATTERY_STATUS_CHARGING);
            if (activity.batteryItem != null) {
                activity.batteryItem.setTitle(Integer.toString(percentage) + '%');
                activity.batteryItem.setVisible(true);
            }
        }
    }
}
