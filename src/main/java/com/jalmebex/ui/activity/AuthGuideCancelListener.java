/*
 * Handles cancelling the authorization guide dialog. It writes an info line to the alone log
 * module, then reports a click event for the guide page with the cancel action.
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

class AuthGuideCancelListener implements DialogInterface.OnCancelListener {
    final ActivityBase owner;

    AuthGuideCancelListener(ActivityBase owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LogUtils.logInfo(LogModule.alone, "请求授权引导取消");
        // Click, the guide page and ClickCancel together set this event apart from the OK path of
        // the same dialog, which reports ClickOK instead.
        SdcardPermissionEvent.report(new AuthReportParams(AuthActionKind.Click, AuthPage.AuthorizedGuidePage, ButtonAction.ClickCancel));
    }
}
