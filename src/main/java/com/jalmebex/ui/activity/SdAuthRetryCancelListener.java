/*
 * Handles cancelling the SD card authorization retry dialog. It reports a click on the
 * failed-retry page with the ClickCancel2 action and writes an info line to the alone log module.
 */
package com.jalmebex.ui.activity;

import android.content.DialogInterface;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.report.AuthActionKind;
import com.cmcm.quickpic.report.AuthPage;
import com.cmcm.quickpic.report.AuthReportParams;
import com.cmcm.quickpic.report.ButtonAction;
import com.cmcm.quickpic.report.SdcardPermissionEvent;
import com.jalmebex.ui.folder.ActivityBase;

class SdAuthRetryCancelListener implements DialogInterface.OnCancelListener {
    final ActivityBase owner;

    SdAuthRetryCancelListener(ActivityBase owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The report is sent before logging here, the reverse order of the guide dialog's cancel
        // handler.
        SdcardPermissionEvent.report(new AuthReportParams(AuthActionKind.Click, AuthPage.FailedRetryPage, ButtonAction.ClickCancel2));
        LogUtils.logInfo(LogModule.alone, "SD卡授权重试取消");
    }
}
