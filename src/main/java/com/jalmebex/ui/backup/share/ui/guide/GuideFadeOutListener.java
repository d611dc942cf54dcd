/*
 * Ends the guide once the fade-out finishes: it hides the guide view, marks the page's guide
 * finished, and calls onGuideEnd only on pages that don't auto-finish.
 */
package com.jalmebex.ui.backup.share.ui.guide;

import android.view.View;
import android.view.animation.Animation;

class GuideFadeOutListener implements Animation.AnimationListener {
    final ShareGuidePage owner;
    final View view;

    GuideFadeOutListener(ShareGuidePage page, View view) {
        owner = page;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
        // The flag must be set before onGuideEnd, because the signup page's prompt checks it.
        owner.guideFinished = true;
        if (!owner.isAutoFinish()) {
            owner.onGuideEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
