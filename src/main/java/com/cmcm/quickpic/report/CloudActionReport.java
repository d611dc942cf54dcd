/*
 * Sends one cmqp_cm_cloud_action row per call to the static report(). Each row carries the
 * caller's action_type, page, action and source bytes, plus a user_status derived from login state
 * and remaining cloud space. The constructor is private, so report() is the only entry point, and
 * each call builds a fresh instance and sends it once.
 */
package com.cmcm.quickpic.report;

import com.jalmebex.ui.cloud.CloudInfoCache;
import com.cmcm.cloud.common.report.ReportBase;
import com.cmcm.cloud.engine.backup.LoginManager;

public class CloudActionReport extends ReportBase {
    private CloudActionReport() {
        setTableName("cmqp_cm_cloud_action");
    }

    @Override
    protected void beforeSend() {
    }

    @Override
    public void reset() {
        super.reset();
        set("action_type", (byte) 0);
        set("page", (byte) 0);
        set("action", (byte) 0);
        set("source", (byte) 0);
        set("user_status", (byte) 0);
    }

    public static void report(byte action_type, byte page, byte action, byte source) {
        // user_status is 1 when not logged in, 2 when logged in with remaining space of 0 or less,
        // and 3 when logged in with more than 0 left.
        byte user_status;
        if (LoginManager.getInstance().isLoggedIn()) {
            if (CloudInfoCache.getInstance().getRemainingSpace() > 0) {
                user_status = (byte) 3;
            } else {
                user_status = (byte) 2;
            }
        } else {
            user_status = (byte) 1;
        }
        reportInternal(action_type, page, action, source, user_status);
    }

    private static void reportInternal(byte action_type, byte page, byte action, byte source, byte user_status) {
        CloudActionReport report = new CloudActionReport();
        report.set("action_type", action_type);
        report.set("page", page);
        report.set("action", action);
        report.set("source", source);
        report.set("user_status", user_status);
        report.send();
    }
}
