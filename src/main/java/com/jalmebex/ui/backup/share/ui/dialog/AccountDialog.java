/*
 * Dialog that shows a user name with a reputation_btn button and a close button, and reports show,
 * click and back events tagged with a LoginMethod derived from loginType. The constructor assigns
 * its fields and then calls setContentLayout, which runs the initViews override. For that reason
 * username must be set before that call. The reputation_btn click is forwarded to an outside
 * listener attached after construction.
 */
package com.jalmebex.ui.backup.share.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cmcm.quickpic.report.ClickAction;
import com.cmcm.quickpic.report.CmEventReport;
import com.cmcm.quickpic.report.EventKind;
import com.cmcm.quickpic.report.LoginMethod;
import com.cmcm.quickpic.report.PageType;
import com.cmcm.quickpic.report.ReportEvent;

import info.gallery.app.R;

public class AccountDialog extends BaseDialog {
    /**
     * While this is null, a reputation_btn click is neither forwarded nor reported.
     */
    private View.OnClickListener clickListener = null;
    int loginType = 0;
    LoginMethod loginMethod = LoginMethod.Default;
    String username;

    public AccountDialog(Context context, String username, int loginType) {
        super(context);
        this.username = username;
        this.loginType = loginType;
        setContentLayout(R.layout.auto_login_dialog);
        initLoginMethod();
    }

    /**
     * Maps loginType to a LoginMethod: 1 gives GooglePlus, 2 gives Facebook, and any other value,
     * including the default 0, gives Eamil.
     */
    private void initLoginMethod() {
        switch (this.loginType) {
            case 1:
                this.loginMethod = LoginMethod.GooglePlus;
                return;
            case 2:
                this.loginMethod = LoginMethod.Facebook;
                return;
            default:
                this.loginMethod = LoginMethod.Eamil;
                return;
        }
    }

    private void reportShow() {
        CmEventReport.report(new ReportEvent(EventKind.show, PageType.QuickLoginWindow, ClickAction.Default, this.loginMethod));
    }

    private void reportLoginClick() {
        CmEventReport.report(new ReportEvent(EventKind.click, PageType.QuickLoginWindow, ClickAction.ClickLoginAtQuickLogin, this.loginMethod));
    }

    private void reportBackClick() {
        CmEventReport.report(new ReportEvent(EventKind.click, PageType.QuickLoginWindow, ClickAction.ClickBackAtQuickLogin, this.loginMethod));
    }

    /**
     * Overridden empty so that the base onSetup, which looks up from_user and attaches its own
     * close listener, does not run; closeBtn is wired in initViews instead.
     */
    @Override
    protected void onSetup() {
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    /**
     * Same effect as setClickListener; a later call to either one replaces the earlier listener.
     */
    public void setSignupClickListener(View.OnClickListener onClickListener) {
        setClickListener(onClickListener);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.username)).setText(this.username);
        findViewById(R.id.reputation_btn).setOnClickListener(this);
        findViewById(R.id.closeBtn).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The back event is reported after the base back handling has run.
        super.onBackPressed();
        reportBackClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reputation_btn:
                // A login click is reported only when a listener is attached, and only after that
                // listener has run.
                if (this.clickListener != null) {
                    this.clickListener.onClick(view);
                    reportLoginClick();
                    return;
                }
                return;
            case R.id.closeBtn:
                dismiss();
                reportBackClick();
                return;
            default:
                return;
        }
    }

    @Override
    public void show() {
        // The cast requires the context to be an Activity; a finishing activity gets neither the
        // dialog nor the show report.
        if (this.context != null && !((Activity) this.context).isFinishing()) {
            super.show();
            reportShow();
        }
    }
}
