/*
 * Decides whether the floating window may show from a local closed flag, a BubblePrefs shown flag,
 * the SDK level and device model, and a cloud switch. canShowFloatWin makes the decision and the
 * other public methods expose its inputs; AlbumWinPolicy reuses isDeviceSupported and isH60Device.
 */
package com.jalmebex.floating.watcher;

import android.os.Build;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.floating.DeviceModelCheck;
import com.jalmebex.floating.ProbabilityHelper;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.prefs.BubblePrefs;
import com.cmcm.quickpic.prefs.XmlPrefs;

public class FloatWinConfig {

    public static void setFloatEnabled(boolean enabled) {
        ProbabilityHelper.saveCloudState(enabled);
    }

    /**
     * Logs only the first failing condition, checked in the order cloud, local, device.
     */
    private static void showStatus(boolean bTargetDevice, boolean localSwitchOn, boolean cloudSwitchOn) {
        String cloudStatus = "";
        if (!cloudSwitchOn) cloudStatus = "云端关";
        else if (!localSwitchOn) cloudStatus = "本地关";
        else if (!bTargetDevice) cloudStatus = "系统限制";
        else cloudStatus = "满足";
        LogUtils.logDebug(LogModule.floatwin, "启动 float win " + cloudStatus);
    }

    public static boolean isFloatWinAllowed() {
        return canShowFloatWin();
    }

    /**
     * 策略入口。
     */
    public static boolean canShowFloatWin() {

        final boolean localSwitchOn = isLocallyOff();
        final boolean bTargetBrandMode = isLocalSwitchOn();
        // Returns true without the cloud check when isLocallyOff and isLocalSwitchOn are both true
        // on a model without the H60-L prefix.
        if (!localSwitchOn || !bTargetBrandMode || isH60Device()) {
            // Example: on SDK 23 isSdkSupported is true, so this is false and the slow path
            // returns false; an H60-L model also makes isDeviceSupported true, so it gets false
            // here too.
            final boolean bTargetDevice = !isDeviceSupported();
            final boolean cloudSwitchOn = isCloudOn();

            showStatus(bTargetDevice, localSwitchOn, cloudSwitchOn);
            return bTargetDevice && localSwitchOn && cloudSwitchOn;
        }
        LogUtils.logDebug(LogModule.floatwin, "启动 float win 本地开，展示过");
        return true;
    }

    public static boolean isCloudOn() {
        return XmlPrefs.getInstance(QuickApp.getInstance()).isFloatWinCloudOn();
    }

    public static boolean isLocallyOff() {
        return !XmlPrefs.getInstance(QuickApp.getInstance()).isFloatWinClosed();
    }

    public static boolean isDeviceSupported() {
        return isSdkSupported() || DeviceModelCheck.isNexusModel(Build.MODEL) || isH60Device();
    }

    public static boolean isH60Device() {
        return Build.MODEL != null && Build.MODEL.startsWith("H60-L");
    }

    public static boolean isAlwaysAllowed() {
        return true;
    }

    private static boolean isLocalSwitchOn() {
        return BubblePrefs.getInstance(QuickApp.getInstance()).hasShownFloatWin();
    }

    private static boolean isSdkSupported() {
        // True from API 23 up and at API 10 or below; levels 11 to 22 give false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1;
    }
}
