/*
 * Decides from stored per-install numbers whether the floating window and the album window are
 * enabled. For the floating window, the last two digits of a first-use timestamp, saved once, are
 * compared with a probability from AppSettings that defaults to 10. The album window compares a
 * stored random number with its own probability the same way. switchFloating writes the floating
 * result to FloatWinConfig, and syncQuickPicState writes the album result to BubblePrefs.
 */
package com.jalmebex.floating;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.settings.AppSettings;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.floating.watcher.FloatWinConfig;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.prefs.BubblePrefs;

public class ProbabilityHelper {

    private static ProbabilityHelper instance = null;

    private ProbabilityHelper() {
        // Empty here.
    }

    /**
     * Prefixing "00" guarantees at least two characters, so 5 becomes "005" and yields 5, and
     * 123456 yields 56. A parse failure returns 0.
     */
    private int lastTwoDigits(long number) {
        String holder = "00" + number;

        int total = holder.length();
        int fromIndex = total - 2;
        int result = 0;
        try {
            String piece = holder.substring(fromIndex, total);
            LogUtils.logInfo(LogModule.alone, "ProbabilityHelper spiltToTwoDigits re: " + piece);
            result = Integer.parseInt(piece);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static ProbabilityHelper getInstance() {
        if (instance == null) {
            instance = new ProbabilityHelper();
        }
        return instance;
    }

    public static void saveCloudState(boolean state) {
        PrefsHelper.putBoolean("custom_key_floating_cloud_control_state", state);
    }

    /**
     * Drawn once and kept. Zero counts as unset, so a stored 0 is redrawn on the next call.
     */
    public static int getAlbumWinThreshold() {
        QuickPicPreferences prefs = QuickPicPreferences.getInstance();
        int number = prefs.getTwoDigitsRandom("key_album_win");
        if (number == 0) {
            number = FileUtils.randomInt(99);
            prefs.setTwoDigitsRandom("key_album_win", number);
        }
        LogUtils.logInfo(LogModule.floatwin, "two digits = " + number);
        return number;
    }

    public static void switchFloating() {
        if (getInstance().shouldShowFloating()) {
            FloatWinConfig.setFloatEnabled(true);
        } else {
            FloatWinConfig.setFloatEnabled(false);
            LogUtils.logInfo(LogModule.alone, "ProbabilityHelper switchFloating cloud closed");
        }
    }

    public static void syncQuickPicState() {
        boolean opened = getInstance().isAlbumWinAllowed();
        BubblePrefs.getInstance(QuickApp.getInstance()).setAlbumWinCloudState(opened);
    }

    /**
     * A value of zero or less means unset: the current time is stored and reused later, so the
     * outcome stays fixed for the install.
     */
    private long getFirstUseTime() {
        QuickPicPreferences prefs = QuickPicPreferences.getInstance();
        long time = prefs.getFloatingControlTagTimestamp();
        if (time <= 0) {
            time = System.currentTimeMillis();
            prefs.setFloatingControlTagTimestamp(time);
        }
        return time;
    }

    /**
     * -1 means no configured value, in which case 10 is used.
     */
    private int getFloatingProbability() {
        AppSettings settings = AppSettings.getInstance();
        int possibility = settings.getFloatProbability();
        if (possibility == -1) {
            LogUtils.logInfo(LogModule.floatwin, "ProbabilityHelper getProbability probability none ");
            possibility = 10;
        } else {
            LogUtils.logInfo(LogModule.floatwin, "ProbabilityHelper getProbability probability: " + possibility);
        }
        return possibility;
    }

    /**
     * With the default 10, an install passes only when its two digits are 00 to 09, about one in
     * ten.
     */
    private boolean isFloatingAllowed() {
        int digits = lastTwoDigits(getFirstUseTime());
        int possibility = getFloatingProbability();
        return digits < possibility;
    }

    /**
     * Example: a stored threshold of 37 passes only when the probability is 38 or more.
     */
    private boolean isAlbumWinAllowed() {
        {
            return getAlbumWinThreshold() < getAlbumWinProbability();
        }
    }

    private int getAlbumWinProbability() {
        AppSettings settings = AppSettings.getInstance();
        int possibility = settings.getAlbumWinProbability();
        if (possibility == -1) {
            LogUtils.logInfo(LogModule.floatwin, "albumwin probability none ");
            possibility = 10;
        } else {
            LogUtils.logInfo(LogModule.floatwin, "albumwin probability: " + possibility);
        }
        return possibility;
    }

    public boolean shouldShowFloating() {
        return isFloatingAllowed();
    }
}
