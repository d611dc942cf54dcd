package com.jalmebex.ui.backup.share.ui.guide;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.jalmebex.memory.QuickPicPullGate;
import com.jalmebex.ui.cloud.ExternalAppPromotionUtil;

/**
 * Runs after the fade-in. It either schedules the fade-out or ends the guide and, for
 * auto-finishing pages, closes the activity.
 */
class GuideFadeInListener implements Animation.AnimationListener {
    final ShareGuidePage owner;
    final View view;
    final Animation exitAnimation;

    GuideFadeInListener(ShareGuidePage page, View view, Animation outAnimation) {
        owner = page;
        this.view = view;
        exitAnimation = outAnimation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (QuickPicPullGate.isPulledByPartner()) {
            // The handler uses the calling thread's looper. The fade-out then starts 1300 ms later
            // on the whole guide view.
            new Handler().postDelayed(new DelayedGuideStarter(this), 1300);
        } else {
            // Without the fade-out, the guide is marked finished here and the activity closes
            // only for auto-finishing pages.
            owner.guideFinished = true;
            if (!owner.isAutoFinish()) {
                owner.onGuideEnd();
            } else if (owner.activity != null) {
                owner.activity.finish();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Only auto-finishing pages handle the incoming code, and they do it when the fade-in
        // starts.
        if (owner.isAutoFinish()) {
            ExternalAppPromotionUtil.getInstance().handleIncomingCode(owner.activity);
        }
    }
}
