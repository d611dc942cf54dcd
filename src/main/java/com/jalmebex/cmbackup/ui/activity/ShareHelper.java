/*
 * Coordinates invite sharing for the timeline activity. It builds dialogs through the library
 * class of the same simple name, registers invite result listeners and posts delayed work on the
 * activity's handler. The shareInProgress flag is set while an invite result dialog is open and
 * cleared when it closes.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.app.Dialog;
import android.view.View;

import com.jalmebex.invite.notify.InviteListener;
import com.jalmebex.invite.notify.InviteNotiHelper;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.quickpic.report.NotifyReport;
import com.cmcm.quickpic.report.OneTbEvent;

public class ShareHelper {
    PhotoCloudTimeLineActivity activity = null;
    View.OnClickListener clickListener = null;
    /**
     * True until the first showShareDelayed call, which passes it on as the show-now flag.
     */
    private boolean firstRun = true;
    boolean shareInProgress = false;

    public ShareHelper(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
        init();
    }

    final InviteListener createResultListener() {
        return new ShareResultHandler(this);
    }

    final void scheduleDialog() {
        if (!this.shareInProgress) {
            this.activity.handler.postDelayed(new ScanCheckRunnable(this), 500);
        }
    }

    public void init() {
        this.clickListener = new RedirectDialogClickListener(this);
    }

    final boolean isActivityAlive() {
        return this.activity != null && !this.activity.isFinishing();
    }

    public boolean showRedirectDialog() {
        if (isActivityAlive()) {
            // The fully qualified name is needed because this class shares its simple name with
            // the library class.
            Dialog dialog = com.jalmebex.ui.backup.share.ShareHelper.createStatusDialog(this.activity, this.clickListener, "view_tag_dialog_success_redirect", QuickPicPreferences.getInstance().getInviteCodeOwner());
            if (dialog != null) {
                dialog.setOnDismissListener(new ShareDismissListener(this));
                // Returns true only when a dialog was built. A finishing activity or a null dialog
                // gives false.
                return true;
            }
        }
        return false;
    }

    public void showShareCallbackDialog() {
        if (isActivityAlive()) {
            com.jalmebex.ui.backup.share.ShareHelper.runAfterShare(this.activity, new ShareCallback(this));
        }
    }

    public void showShareDelayed() {
        // Only the first call passes true and later calls pass false; each call posts its
        // ShareRunnable 500 ms later.
        boolean showNow = this.firstRun;
        this.firstRun = false;
        this.activity.handler.postDelayed(new ShareRunnable(this, showNow), 500);
    }

    public void startShare() {
        // Work happens only while the activity is alive and reports a from-source of 21.
        if (isActivityAlive() && this.activity.getFromSource() == 21) {
            OneTbEvent.report((byte) 0, (byte) 0, (byte) 6, "");
            NotifyReport.reportTypeTwo(1);
            com.jalmebex.ui.backup.share.ShareHelper.applySharePolicy(createResultListener(), true);
        }
    }

    public void handleNewIntent() {
        startShare();
    }

    public void stopSharing() {
        InviteNotiHelper.getInstance().clearListener();
    }
}
