/*
 * Decides whether the album window may show from a local closed flag, the hasShownAlbumWin flag,
 * the device checks in FloatWinConfig and a cloud switch, and logs the inputs when it takes the
 * slower path.
 */
package com.jalmebex.floating.watcher;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.prefs.BubblePrefs;
import com.cmcm.quickpic.prefs.XmlPrefs;

/**
 * 策略入口。
 */
public class AlbumWinPolicy {
    public static boolean isAllowed() {
        return canShowAlbumWin();
    }

    public static boolean canShowAlbumWin() {
        final boolean localSwitchOn = isLocalOn();
        final boolean bDeviceSupported = isDeviceSupported();
        // Returns true at once when the window is not closed, hasShownAlbumWin is true and the
        // model lacks the H60-L prefix; otherwise the local, device and cloud checks must all
        // hold.
        if (!localSwitchOn || !bDeviceSupported || FloatWinConfig.isH60Device()) {
            // True only when FloatWinConfig.isDeviceSupported is false, which an H60-L model never
            // satisfies, so such a model always gets false here.
            final boolean bTargetDevice = !FloatWinConfig.isDeviceSupported();
            final boolean cloudSwitchOn = isCloudOn();
            LogUtils.logDebug(LogModule.floatwin, "启动 album win 本地开关:" + localSwitchOn + ",设备支持:" + bTargetDevice + ", 云控开关:" + cloudSwitchOn);
            return localSwitchOn && bTargetDevice && cloudSwitchOn;
        }
        LogUtils.logDebug(LogModule.floatwin, "启动 album win 本地开，展示过");
        return true;
    }

    public static boolean isCloudOn() {
        return BubblePrefs.getInstance(QuickApp.getInstance()).isAlbumWinCloudOn();
    }

    public static boolean isLocalOn() {
        return !XmlPrefs.getInstance(QuickApp.getInstance()).isAlbumWinClosed();
    }

    private static boolean isDeviceSupported() {
        return BubblePrefs.getInstance(QuickApp.getInstance()).hasShownAlbumWin();
    }
}
