/*
 * Computes each frame of the toast animation, mapping the animator's 0 to 1 fraction to the alpha,
 * scale and upward offset of the owner's translationLayout.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import android.animation.ValueAnimator;
import android.os.Build;

class ToastAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    final int slideDistance;
    final AnimatedToast owner;

    ToastAnimationUpdater(AnimatedToast owner, int distance) {
        this.owner = owner;
        this.slideDistance = distance;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        float progress = (Float) animation.getAnimatedValue();
        float alpha;
        float scale;

        // The first quarter fades in while shrinking from 1.5 to 1 (0.125 gives alpha 0.5 and
        // scale 1.25). The last quarter fades out at scale 1, and the middle holds full alpha.
        if (progress <= 0.25) {
            alpha = progress * 4;
            scale = 1.5f - 0.5f * (alpha);
        } else if (progress >= 0.75) {
            scale = 1.0f;
            alpha = (1.0f - progress) * 4;
        } else {
            alpha = 1.0f;
            scale = 1.0f;
        }

        // The slide starts at 0.25 and maps the rest of the fraction onto 0 to 1, eased by the
        // owner's interpolator. At a fraction of 1, the layout has moved the full distance, and
        // the value is negated so the movement is upward.
        int translationY = (int) (slideDistance * owner.interpolator.getInterpolation(Math.max(progress - 0.25f, 0f) / .75f));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            owner.translationLayout.setAlpha(alpha);
            owner.translationLayout.setScaleX(scale);
            owner.translationLayout.setScaleY(scale);
            owner.translationLayout.setTranslationY(-translationY);
        }

    }

}
