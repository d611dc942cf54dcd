/*
 * Posted to the UI thread by DataChangeHandler; runs FullRecentPanel.refreshData again.
 */
package com.jalmebex.ui.backup.recent;

class RefreshPanelRunnable implements Runnable {
    final DataChangeHandler handler;

    RefreshPanelRunnable(DataChangeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.panel.refreshData();
    }
}
