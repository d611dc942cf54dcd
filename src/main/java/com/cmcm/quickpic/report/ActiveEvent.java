/*
 * Builds the "cmqp_active" report row and decides when it should be sent. shouldReport is the
 * gate: after a change in the app version code, or when the last report time falls on a different
 * formatted date from now, it returns true only if the network is available. fillData adds the
 * previous version code and a server flag to the row. The version checks read stored codes from
 * CloudPrefs, and use the server-mode code when the app runs in server mode.
 */
package com.cmcm.quickpic.report;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.PicFolder.app.PicFolderApp;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.core.report.BaseInfocReport;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.common.kinfoc.DeviceInfoUtils;
import com.cmcm.quickpic.prefs.CloudPrefs;

public class ActiveEvent extends BaseInfocReport {

    public ActiveEvent() {
        super();
        setTableName("cmqp_active");
        prepare();
    }

    /**
     * A version change is checked before the date. For example, a report earlier the same day plus
     * a new version code still returns true when online. With no version change and a same-day
     * time, it returns false even when online.
     */
    public static boolean shouldReport(long time) {
        if (isVersionChanged()) {
            LogUtils.logInfo(LogModule.alone, "当前版本:" + DeviceInfoUtils.getVersionCode(AppContext.getContext()));
            {
                return isActivated();
            }
        } else {
            if (isDifferentDay(time)) {
                return isActivated();
            }
        }
        return false;
    }

    /**
     * A time of zero or less counts as a different day, so a time that was never stored leads to a
     * report. If formatting throws, the method falls through and treats it as the same day.
     */
    private static boolean isDifferentDay(long oldTime) {
        if (oldTime > 0) {
            long now = System.currentTimeMillis();
            try {
                boolean sameDay = QuickApp.formatDate(now).equals(QuickApp.formatDate(oldTime));
                return !sameDay;
            } catch (Exception e) {
            }
        } else {
            return true;
        }
        return false;
    }

    public static boolean isActivated() {
        return NetworkUtil.isNetworkAvailable(AppContext.getContext());
    }

    /**
     * The initial -1 is always overwritten by one of the two stored codes before the comparison.
     */
    public static boolean isVersionChanged() {
        int lastVersion = -1;
        boolean isServer = PicFolderApp.getInstance().isServerMode();
        if (isServer) {
            lastVersion = CloudPrefs.getInstance().getLastServerVersionCode();
        } else {
            lastVersion = CloudPrefs.getInstance().getLastVersionCode();
        }
        int curVersion = DeviceInfoUtils.getVersionCode(AppContext.getContext());
        return curVersion != lastVersion;
    }

    /**
     * When the stored code is 0 or negative, it falls back to the int stored under "drawer_shown"
     * in the default preferences. It returns 0 if that key is absent too.
     */
    private int getPreVersion() {
        int preVersion = CloudPrefs.getInstance().getLastVersionCode();
        if (preVersion <= 0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QuickApp.getAppContext());
            preVersion = prefs.getInt("drawer_shown", 0);
        }
        return preVersion;
    }

    protected void fillData() {
        put("pre_ver", getPreVersion());
        put("is_server", PicFolderApp.getInstance().isServer() ? 1 : 0);
    }

    @Override
    public void commit() {
        super.commit();
    }
}
