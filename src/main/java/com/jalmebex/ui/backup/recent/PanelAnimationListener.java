/*
 * When the panel animation ends, it resets the list to its first position and attaches the adapter
 * again if both exist, then preloads the visible thumbnails. Start and repeat do nothing.
 */
package com.jalmebex.ui.backup.recent;

import android.view.animation.Animation;

class PanelAnimationListener implements Animation.AnimationListener {
    final FullRecentPanel panel;

    PanelAnimationListener(FullRecentPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (panel.listView != null && panel.adapter != null) {
            panel.listView.setSelection(0);
            panel.listView.setAdapter(panel.adapter);
        }
        panel.preloadVisibleThumbnails();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
