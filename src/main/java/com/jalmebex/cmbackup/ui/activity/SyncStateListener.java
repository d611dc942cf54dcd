package com.jalmebex.cmbackup.ui.activity;

import com.jalmebex.ui.backup.widget.TriggerListener;

class SyncStateListener implements TriggerListener {
    final PhotoCloudTimeLineActivity activity;

    SyncStateListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTriggered() {
        // The trigger only stops the cloud engine and does nothing else.
        this.activity.stopCloudEngine();
    }
}
