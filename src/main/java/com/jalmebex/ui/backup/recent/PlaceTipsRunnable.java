/*
 * Places the tips view after each refill: inline through attachTips when canShowTipsInline is
 * true, otherwise full width and centred in the panel's bottom container.
 */
package com.jalmebex.ui.backup.recent;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

class PlaceTipsRunnable implements Runnable {
    final FullRecentPanel panel;

    PlaceTipsRunnable(FullRecentPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel.canShowTipsInline()) {
            panel.attachTips(panel.tipsView);
        } else {
            // Android rejects adding a view that already has a parent, so the view is detached
            // first. The container is emptied so it holds only the tips view.
            ViewParent parent = panel.tipsView.getParent();
            if (parent != null) {
                ((ViewGroup) panel.tipsView.getParent()).removeView(panel.tipsView);
            }
            panel.bottomContainer.removeAllViews();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            panel.bottomContainer.addView(panel.tipsView, params);
        }
    }
}
