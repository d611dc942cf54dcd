/*
 * Handles the OK button of the authorization guide dialog. It lets the owning activity act on the
 * confirmation, then reports an OK click for the guide page.
 */
package com.jalmebex.ui.activity;

import android.content.DialogInterface;

import com.cmcm.quickpic.report.AuthActionKind;
import com.cmcm.quickpic.report.AuthPage;
import com.cmcm.quickpic.report.AuthReportParams;
import com.cmcm.quickpic.report.ButtonAction;
import com.cmcm.quickpic.report.SdcardPermissionEvent;
import com.jalmebex.ui.folder.ActivityBase;

class AuthGuideOkListener implements DialogInterface.OnClickListener {
    final ActivityBase owner;

    AuthGuideOkListener(ActivityBase owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // onAuthGuideOk runs first, so the report is sent only after it returns. The which
        // argument is ignored, so any button wired here counts as OK.
        this.owner.onAuthGuideOk();
        SdcardPermissionEvent.report(new AuthReportParams(AuthActionKind.Click, AuthPage.AuthorizedGuidePage, ButtonAction.ClickOK));
    }
}
