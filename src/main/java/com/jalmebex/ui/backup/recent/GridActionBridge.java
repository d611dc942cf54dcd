/*
 * Forwards grid clicks from the recent-photo adapter to the panel's action listener. The field is
 * read at click time, so a listener set later still gets clicks, and clicks are dropped while it
 * is null.
 */
package com.jalmebex.ui.backup.recent;

import android.view.View;

import java.util.List;

class GridActionBridge implements PanelActionListener {

    final RecentFullPanel panel;

    GridActionBridge(RecentFullPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onMoreClick(View view) {
        if (this.panel.actionListener != null) {
            this.panel.actionListener.onMoreClick(view);
        }
    }

    @Override
    public void onPhotoClick(View view, List data, int index) {
        if (this.panel.actionListener != null) {
            this.panel.actionListener.onPhotoClick(view, data, index);
        }
    }

}
