/*
 * Runs when the user confirms the action. It reports the event, picks a user event status from the
 * pull gate, hides the enable guide, refreshes the view state and enables backup, then sends a
 * final report.
 */
package com.jalmebex.cmbackup.ui.activity;

import com.jalmebex.memory.QuickPicPullGate;
import com.jalmebex.ui.backup.widget.ActionCallback;
import com.cmcm.quickpic.report.CloudEventReport;
import com.cmcm.quickpic.report.UserEvent;

class PostLoginListener implements ActionCallback {
    final PhotoCloudTimeLineActivity activity;

    PostLoginListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        CloudEventReport.report(CloudEventReport.PAGE_3, CloudEventReport.ACTION_2, CloudEventReport.STATUS_0);
        // statusFirst is used when either pull-gate check is true, and statusSecond otherwise.
        if (QuickPicPullGate.isPull10gbEnabled() || QuickPicPullGate.isPullFromCm()) {
            UserEvent.report(UserEvent.secondValue, UserEvent.hideStatus, UserEvent.clickSecond, UserEvent.statusFirst);
        } else {
            UserEvent.report(UserEvent.secondValue, UserEvent.hideStatus, UserEvent.clickSecond, UserEvent.statusSecond);
        }
        // The guide is hidden and the view state refreshed before onEnableBackup runs.
        this.activity.hideEnableGuide();
        this.activity.refreshViewState();
        this.activity.onEnableBackup();
        CloudEventReport.report(CloudEventReport.PAGE_1, CloudEventReport.ACTION_0, CloudEventReport.STATUS_0);
    }
}
