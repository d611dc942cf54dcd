package com.jalmebex.ui.view;

import android.view.View;
import android.view.animation.Interpolator;

class ScrollFadeAnimation
extends AlphaAnimator {
    final PanelState owner;

    ScrollFadeAnimation(PanelState folderPreviewHelper, View view, Interpolator interpolator) {
        super(view, interpolator);
        this.owner = folderPreviewHelper;
    }

    @Override
    public void onUpdate(float progress) {
        // Alpha follows the progress. Without reverse the thumb fades out: with alphaMax 255 and
        // progress 0.4, reverse gives 102 and otherwise 255 - 102 = 153.
        int alpha = (int)(this.owner.alphaMax * progress);
        if (!this.owner.reverse) {
            alpha = this.owner.alphaMax - alpha;
        }
        this.owner.setAlpha2(alpha);
    }

    @Override
    public void onEnd() {
        // showTask runs once the fade ends.
        this.owner.showTask.run();
    }
}
