/*
 * Strategy of type 1 that matches camera apps and takes its on/off answers from FloatWinConfig.
 */
package com.jalmebex.floating.watcher;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.quickpic.prefs.BubblePrefs;

public class SystemFloatStrategy implements FloatStrategy {

    /**
     * Stays false until refresh is first called; the constructor does not call it.
     */
    private boolean enabled = false;

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isTargetApp(String packageName, String activityName) {
        return AppFilter.isCameraApp(packageName, activityName);
    }

    @Override
    public boolean isEnabled() {
        return FloatWinConfig.canShowFloatWin();
    }

    @Override
    public boolean isActive() {
        return enabled;
    }

    @Override
    public void refresh() {
        enabled = FloatWinConfig.isFloatWinAllowed();
        if (enabled) {
            // FloatWinConfig reads hasShownFloatWin from BubblePrefs for its fast path.
            BubblePrefs.getInstance(QuickApp.getInstance()).setFloatWinShown(true);
        }
    }
}
