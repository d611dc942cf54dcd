/*
 * Confirmation dialog with dismiss and sure buttons. The dismiss button is handled here and
 * reported, while the sure button goes straight to the listener passed in, with no dismiss or
 * report from this class. Show and back events are reported under the QuickSureWindow page type.
 */
package com.jalmebex.ui.backup.share.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.cmcm.quickpic.report.ClickAction;
import com.cmcm.quickpic.report.CmEventReport;
import com.cmcm.quickpic.report.EventKind;
import com.cmcm.quickpic.report.LoginMethod;
import com.cmcm.quickpic.report.PageType;
import com.cmcm.quickpic.report.ReportEvent;

import info.gallery.app.R;

public class SkipConfirmDialog extends BaseDialog {
    View.OnClickListener sureListener;

    public SkipConfirmDialog(Context context, View.OnClickListener onClickListener) {
        super(context);
        // Assigned before setContentLayout, because initViews runs inside that call and attaches
        // this listener to the sure button.
        this.sureListener = onClickListener;
        setContentLayout(R.layout.intro_back_confirm_dialog);
    }

    private void reportShow() {
        CmEventReport.report(new ReportEvent(EventKind.show, PageType.QuickSureWindow, ClickAction.Default, LoginMethod.Default));
    }

    private void reportDismissClick() {
        CmEventReport.report(new ReportEvent(EventKind.click, PageType.QuickSureWindow, ClickAction.ClickdismissAtQuitWindow, LoginMethod.Default));
    }

    private void reportBackClick() {
        CmEventReport.report(new ReportEvent(EventKind.click, PageType.QuickSureWindow, ClickAction.ClickBackAtQuitWindow, LoginMethod.Default));
    }

    /**
     * The empty override skips BaseDialog's lookup of from_user and closeBtn.
     */
    @Override
    protected void onSetup() {
    }

    @Override
    protected void initViews() {
        ((Button) findViewById(R.id.cm_back_confirm_dismiss)).setOnClickListener(this);
        ((Button) findViewById(R.id.cm_back_confirm_sure)).setOnClickListener(this.sureListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reportBackClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cm_back_confirm_dismiss:
                dismiss();
                reportDismissClick();
                return;
            default:
                return;
        }
    }

    @Override
    public void show() {
        if (this.context != null && !((Activity) this.context).isFinishing()) {
            // Only for a non-finishing Activity context; the show event is reported before
            // super.show, the reverse of AccountDialog and RateDialog.
            reportShow();
            super.show();
        }
    }
}
