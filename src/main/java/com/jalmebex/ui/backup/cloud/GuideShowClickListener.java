/*
 * Reveals the tap-tips layout with a bounce animation when the attached view is clicked.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;

class GuideShowClickListener implements View.OnClickListener {
    final PhotoTrimAutoBackupGuideActivity guideActivity;

    GuideShowClickListener(PhotoTrimAutoBackupGuideActivity activity) {
        this.guideActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The null check and the visibility check stop the animation from restarting while the
        // tips are already showing.
        if (guideActivity.tapTipsLayout != null && guideActivity.tapTipsLayout.getVisibility() != View.VISIBLE) {
            guideActivity.tapTipsLayout.setVisibility(View.VISIBLE);
            guideActivity.tapTipsLayout.startAnimation(guideActivity.createBounceAnimation());
        }
    }
}
