/*
 * Reports whether the camera floating bubble may be shown, into the cmqp_bubble_can_show table.
 * Each setter stores its value in a field and also writes the matching column at once.
 * beforeSend() writes all four columns again from those fields, plus uptime2, the current time in
 * whole seconds. fillAndReport() is the one-call path: it reads the preference and FloatWinConfig
 * state, runs every setter, then sends.
 */
package com.cmcm.quickpic.report;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.floating.watcher.FloatWinConfig;
import com.cmcm.cloud.common.report.ReportBase;
import com.cmcm.quickpic.prefs.XmlPrefs;

public class CameraCanShowReport extends ReportBase {
    private int cloudOpen;
    private int isBlock;
    private int localOpen;
    private int ramAdequate;

    public CameraCanShowReport() {
        setTableName("cmqp_bubble_can_show");
    }

    public static CameraCanShowReport create() {
        return new CameraCanShowReport();
    }

    public CameraCanShowReport setCloudOpen(int cloudOpen) {
        set("cloud_open", cloudOpen);
        this.cloudOpen = cloudOpen;
        return this;
    }

    @Override
    protected void beforeSend() {
        set("uptime2", (int) (System.currentTimeMillis() / 1000));
        set("cloud_open", this.cloudOpen);
        set("local_open", this.localOpen);
        set("ram_adequate", this.ramAdequate);
        set("is_block", this.isBlock);
    }

    public CameraCanShowReport setLocalOpen(int localOpen) {
        set("local_open", localOpen);
        this.localOpen = localOpen;
        return this;
    }

    public CameraCanShowReport setRamAdequate(int ramAdequate) {
        set("ram_adequate", ramAdequate);
        this.ramAdequate = ramAdequate;
        return this;
    }

    /**
     * The four columns go back to 0 after the base reset, but the int fields keep their values.
     * Because beforeSend() copies from the fields, the earlier values return whenever it runs.
     */
    @Override
    public void reset() {
        super.reset();
        set("cloud_open", 0);
        set("local_open", 0);
        set("ram_adequate", 0);
        set("is_block", 0);
    }

    public CameraCanShowReport setIsBlock(int isBlock) {
        set("is_block", isBlock);
        this.isBlock = isBlock;
        return this;
    }

    public void fillAndReport() {
        // blockValue starts at 1 and becomes 2 only when the device is supported.
        int blockValue = 1;
        // 3 means the setting is off, otherwise 1 for on and 2 for off
        if (XmlPrefs.getInstance(QuickApp.getInstance()).containsFloatingCloudControlState()) {
            setCloudOpen(FloatWinConfig.isCloudOn() ? 1 : 2);
        } else {
            setCloudOpen(3);
        }
        // Each of these maps true to 1 and false to 2; for example, isAlwaysAllowed() returning
        // true gives ram_adequate 1.
        setLocalOpen(FloatWinConfig.isLocallyOff() ? 1 : 2);
        setRamAdequate(FloatWinConfig.isAlwaysAllowed() ? 1 : 2);
        if (FloatWinConfig.isDeviceSupported()) {
            blockValue = 2;
        }
        setIsBlock(blockValue);
        send();
    }

    @Override
    public String toString() {
        return "InfocCameraCanShow [cloud_open=" + this.cloudOpen + ",local_open=" + this.localOpen + ",ram_adequate=" + this.ramAdequate + ",is_block=" + this.isBlock + "]";
    }
}
