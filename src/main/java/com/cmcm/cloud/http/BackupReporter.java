/*
 * Builds and sends telemetry reports about backup network calls: transfer errors, per-URL outcomes
 * and single photo uploads. Return codes are always sent as absolute values. A per-URL report is
 * filed only for hosts matching the reserve domain or passing HostValidator.
 */
package com.cmcm.cloud.http;

import android.text.TextUtils;

import com.cmcm.cloud.common.util.HostValidator;
import com.cmcm.cloud.common.util.NetUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.infoc.CloudNetErrorInfoReport;
import com.cmcm.cloud.infoc.CloudNetReserveReport;
import com.cmcm.cloud.infoc.CloudSinglePhotoReport;

public class BackupReporter {
    /**
     * Sends the error report, including the IP that NetUtil derives from the URL, and then files
     * the per-URL report for the same call.
     */
    public static void reportTransferInfo(int retryCount,
                                          String funName, int retCode, String retInfo, String url) {
        CloudNetErrorInfoReport report = CloudNetErrorInfoReport.create();
        report.setRetryCount(retryCount);
        report.setFunName(funName);
        report.setRetCode(Math.abs(retCode));
        report.setRetInfo(retInfo);
        report.setUrl(url);
        report.setIp(NetUtil.getIp(url));
        report.report();
        reportUrlInfo(retryCount, retCode, retInfo, url);
    }

    public static void reportUrlInfo(int retryCount, final int retCode,
                                     final String msg, String url) {
        String host = NetUtil.getHost(url);
        if (!TextUtils.isEmpty(host)) {
            int opType = 0;
            // This is a substring match, so any host containing the reserve domain is tagged
            // opType 1. Other hosts that pass HostValidator get 2, and the rest send nothing.
            if (host.contains(BackupEndpoints.cmbackupKsDomain)) {
                opType = 1;
            } else {
                if (HostValidator.isValid(host)) {
                    opType = 2;
                } else {
                    return;
                }
            }

            CloudNetReserveReport report = CloudNetReserveReport.create();
            report.setOpType(opType);
            report.setCode(Math.abs(retCode));
            report.setMsg(msg);
            report.setUrl(url);
            report.setRetryCount(retryCount);
            report.report();
        }
    }

    /**
     * Only the per-URL report is sent here; no error report is created.
     */
    public static void reportTransferResult(int retryCount, final int retCode, final String msg, String url) {
        reportUrlInfo(retryCount, retCode, msg, url);
    }

    public static void reportSinglePhotoInfo(final int retValue, final long length,
                                             String postUrl, long startTime, int tryCount) {
        try {
            // Only URLs containing "tbackup" are reported. The byte length and elapsed
            // milliseconds are narrowed to int, so values above Integer.MAX_VALUE wrap. Any
            // exception is logged and not passed to the caller.
            if (!TextUtils.isEmpty(postUrl)
                    && postUrl.contains("tbackup")) {
                CloudSinglePhotoReport report = CloudSinglePhotoReport
                        .create();
                report.setCode(Math.abs(retValue));
                report.setSize((int) length);
                report.setUrl(postUrl);
                report.setTimes((int) (System.currentTimeMillis() - startTime));
                report.setRetryCount(tryCount);
                report.report();
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.network, "reportSinglePhotoInfoc error msg=" + LogUtils.formatException(e));
        }
    }
}
