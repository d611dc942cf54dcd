/*
 * Sends the cmqp_fun event. The setters only store fid, action and mid in fields and return this
 * for chaining. buildParams puts them into the report map together with pre_ver, which it reads
 * from CloudPrefs when the report is built, not when the setters run. reset zeroes the three
 * fields.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.quickpic.prefs.CloudPrefs;

/**
 *
 cmqp_fun
 fid
 action
 mid
 pre_ver
 */
public class FunReport extends BaseReport {

    private int fid = 0;
    private int action = 0;
    private int mid = 0;

    /**
     * The event name is set before prepare runs.
     */
    public FunReport() {
        setEventName("cmqp_fun");
        prepare();
    }

    /**
     * Builds and sends a fresh instance, so values never carry over between calls.
     */
    public static void report(int mid, int fid, int action) {
        new FunReport().setMid(mid).setFid(fid).setAction(action).report();
    }

    public FunReport setFid(int fid) {
        this.fid = fid;
        return this;
    }

    @Override
    protected void buildParams() {

        int preVersion = CloudPrefs.getInstance().getPreVersion();

        put("fid", fid);
        put("action", action);
        put("mid", mid);
        put("pre_ver", preVersion);

    }

    public FunReport setAction(int action) {
        this.action = action;
        return this;
    }

    public FunReport setMid(int mid) {
        this.mid = mid;
        return this;
    }

    @Override
    public void reset() {
        fid = 0;
        action = 0;
        mid = 0;

    }
}
