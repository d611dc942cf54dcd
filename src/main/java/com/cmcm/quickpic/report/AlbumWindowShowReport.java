/*
 * Builds and sends one row for the cmqp_albumwin_show table describing the album floating window's
 * state. Callers get an instance from create() and call report(). All three values are computed
 * only in the beforeSend() override, not at creation, from the bubble preferences, AlbumWinPolicy
 * and FloatWinConfig.
 */
package com.cmcm.quickpic.report;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.floating.watcher.AlbumWinPolicy;
import com.jalmebex.floating.watcher.FloatWinConfig;
import com.cmcm.cloud.common.report.ReportBase;
import com.cmcm.quickpic.prefs.BubblePrefs;

public class AlbumWindowShowReport
        extends ReportBase {
    private int cloudOpen;
    private int isBlock;
    private int localOpen;

    private AlbumWindowShowReport() {
        init();
    }

    private AlbumWindowShowReport setLocalOpen(int localOpen) {
        this.localOpen = localOpen;
        return this;
    }

    private AlbumWindowShowReport setCloudOpen(int cloudOpen) {
        this.cloudOpen = cloudOpen;
        return this;
    }

    private AlbumWindowShowReport setIsBlock(int isBlock) {
        this.isBlock = isBlock;
        return this;
    }

    public static AlbumWindowShowReport create() {
        return new AlbumWindowShowReport();
    }

    private void init() {
        setTableName("cmqp_albumwin_show");
    }

    @Override
    protected void beforeSend() {
        // cloud_open is 1 when a cloud state was stored and the policy reports on, 2 when stored
        // but off, and 3 when none was ever stored.
        if (BubblePrefs.getInstance(QuickApp.getInstance()).containsAlbumWinCloudState()) {
            setCloudOpen(!AlbumWinPolicy.isCloudOn() ? (byte) 2 : (byte) 1);
        } else {
            setCloudOpen((byte) 3);
        }
        setLocalOpen(!AlbumWinPolicy.isLocalOn() ? (byte) 2 : (byte) 1);
        // is_block is 2 when isDeviceSupported() returns true and 1 otherwise.
        setIsBlock(FloatWinConfig.isDeviceSupported() ? (byte) 2 : (byte) 1);

        set("cloud_open", cloudOpen);
        set("local_open", localOpen);
        set("is_block", isBlock);
    }

    public void report() {
        send();
    }
}
