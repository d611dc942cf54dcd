/*
 * Puts the tips button either in the folder list's footer or in the panel's bottom container,
 * depending on whether the list fills the screen. The panel posts it 100 ms after its adapters are
 * set or its folders change.
 */
package com.jalmebex.ui.backup.recent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

class TipsLayoutUpdater implements Runnable {

    final RecentFullPanel panel;

    TipsLayoutUpdater(RecentFullPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // A height of 0 means the list has not been laid out yet, so isScreenFull would measure
        // nothing useful.
        if (this.panel.listView != null && this.panel.listView.getHeight() == 0) {
            return;
        }
        if (this.panel.tipsButtonLayout == null) {
            return;
        }
        if (this.panel.isScreenFull()) {
            if (this.panel.bottomContainer != null) {
                this.panel.bottomContainer.setVisibility(View.GONE);
            }
            this.panel.setTipsView(this.panel.tipsButtonLayout);
        } else {
            if (this.panel.bottomContainer != null) {
                // The button can have only one parent, so it is taken out of the footer before it
                // is added to the container.
                if (this.panel.tipsButtonLayout.getParent() != null) {
                    ((ViewGroup) this.panel.tipsButtonLayout.getParent()).removeView(this.panel.tipsButtonLayout);
                }
                this.panel.bottomContainer.setVisibility(View.VISIBLE);
                // The container is cleared, so the button is its only child.
                this.panel.bottomContainer.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                this.panel.bottomContainer.addView(this.panel.tipsButtonLayout, params);
            }
        }
    }

}
