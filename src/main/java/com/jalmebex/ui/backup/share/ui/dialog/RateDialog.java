/*
 * Dialog with close, rate and not-now buttons plus back handling, reporting show and click events
 * under the Get1000GbWindow page type. When a listener is set, each button press and back press
 * goes to that one listener. Close and not-now also dismiss the dialog, while rate leaves it open.
 * The listener tells the buttons apart by view id, and a back press gives it a null view.
 */
package com.jalmebex.ui.backup.share.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cmcm.quickpic.report.ClickAction;
import com.cmcm.quickpic.report.CmEventReport;
import com.cmcm.quickpic.report.EventKind;
import com.cmcm.quickpic.report.LoginMethod;
import com.cmcm.quickpic.report.PageType;
import com.cmcm.quickpic.report.ReportEvent;

import info.gallery.app.R;

public class RateDialog extends BaseDialog {
    /**
     * While this is null, clicks and back presses are neither forwarded nor reported, although
     * close and not-now still dismiss the dialog.
     */
    private View.OnClickListener clickListener = null;

    public RateDialog(Context context) {
        super(context);
        setContentLayout(R.layout.dialog_layout_get_reward_for_login);
    }

    private void reportShow() {
        CmEventReport.report(new ReportEvent(EventKind.show, PageType.Get1000GbWindow, ClickAction.Default, LoginMethod.Default));
    }

    private void reportKnowClick() {
        CmEventReport.report(new ReportEvent(EventKind.click, PageType.Get1000GbWindow, ClickAction.ClickKnowAt1000GbWindow, LoginMethod.Default));
    }

    private void reportGoodClick() {
        CmEventReport.report(new ReportEvent(EventKind.click, PageType.Get1000GbWindow, ClickAction.ClickGoodAt1000GbWindow, LoginMethod.Default));
    }

    private void reportBackClick() {
        CmEventReport.report(new ReportEvent(EventKind.click, PageType.Get1000GbWindow, ClickAction.ClickBackAt1000GbWindow, LoginMethod.Default));
    }

    /**
     * The empty override skips the base lookup of from_user and closeBtn; close_btn is wired in
     * initViews instead.
     */
    @Override
    protected void onSetup() {
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.btn_rate_star).setOnClickListener(this);
        findViewById(R.id.btn_not_now).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.clickListener != null) {
            // The listener must accept a null view here, since a back press has no clicked view.
            this.clickListener.onClick((View) null);
            reportBackClick();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Close and not-now dismiss before notifying, so the listener runs after the dialog is
            // dismissed; rate notifies without dismissing.
            case R.id.close_btn:
                dismiss();
                if (this.clickListener != null) {
                    this.clickListener.onClick(view);
                    reportBackClick();
                    return;
                }
                return;
            // Each click event is reported only if a listener is set, and only after that listener
            // returns.
            case R.id.btn_rate_star:
                if (this.clickListener != null) {
                    this.clickListener.onClick(view);
                    reportGoodClick();
                    return;
                }
                return;
            case R.id.btn_not_now:
                dismiss();
                if (this.clickListener != null) {
                    this.clickListener.onClick(view);
                    reportKnowClick();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void show() {
        // Shown and reported only when the context is an Activity that is not finishing; a null
        // context skips both.
        if (this.context != null && !((Activity) this.context).isFinishing()) {
            super.show();
            reportShow();
        }
    }
}
