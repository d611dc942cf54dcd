/*
 * Passes a recent photo cache refresh back to FullRecentPanel. The list and version are ignored,
 * and refreshData runs again on the UI thread.
 */
package com.jalmebex.ui.backup.recent;

import com.jalmebex.models.photo.RefreshCallback;

import java.util.List;

class DataChangeHandler implements RefreshCallback {
    final FullRecentPanel panel;

    DataChangeHandler(FullRecentPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onListRefreshed(List list, long version) {
        if (panel.activity != null) {
            panel.activity.runOnUiThread(new RefreshPanelRunnable(this));
        }
    }
}
