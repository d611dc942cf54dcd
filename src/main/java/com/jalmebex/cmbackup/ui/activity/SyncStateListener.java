/*
 * Stops the activity's cloud engine whenever the attached widget triggers its action.
 */
package com.jalmebex.cmbackup.ui.activity;

import com.jalmebex.ui.backup.widget.ActionListener;

class SyncStateListener implements ActionListener {
    final PhotoCloudTimeLineActivity activity;

    SyncStateListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTriggered() {
        this.activity.stopCloudEngine();
    }
}
