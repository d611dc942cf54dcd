/*
 * Delivers crash report URLs in the background. startReport packs the URL into an intent for this
 * service, and onHandleIntent hands it to a ReportServiceTask on a new thread.
 */
package com.cmcm.quickpic.crash;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmcm.cloud.common.context.AppContext;

import java.net.HttpURLConnection;
import java.net.URL;

public class CrashReportService extends IntentService {
    public CrashReportService() {
        super("CrashReportService");
    }

    public static void startReport(String url) {
        Context appContext = AppContext.getContext();
        Intent intent = new Intent();
        intent.setClass(appContext, CrashReportService.class);
        intent.setAction("com.cmcm.quickpic.crash");
        // onHandleIntent ignores intents that lack this action or carry an empty URL.
        intent.putExtra("extra_url", url);
        appContext.startService(intent);
    }

    // Returns true only when the URL answers with HTTP 200.
    final boolean isUrlReachable(String check_url) {
        boolean reachable = false;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(check_url).openConnection();
            if (con != null) {
                // Both timeouts are 30 seconds. Any failure, including a non-HTTP URL failing the
                // cast, returns false, and the connection is always disconnected.
                con.setConnectTimeout(30000);
                con.setReadTimeout(30000);
                switch (con.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                        reachable = true;
                        break;
                    default:
                        break;
                }
            }
            return reachable;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "com.cmcm.quickpic.crash".equals(intent.getAction())) {
            String url = intent.getStringExtra("extra_url");
            if (!TextUtils.isEmpty(url)) {
                // The task runs on its own thread rather than on the service's worker thread that
                // calls this method.
                new Thread(new ReportServiceTask(this, url)).start();
            }
        }
    }
}
