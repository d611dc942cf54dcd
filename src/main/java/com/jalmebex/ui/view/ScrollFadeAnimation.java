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
    public void onUpdate(float f) {
        // Alpha follows the progress f. Without reverse the thumb fades out: with alphaMax 255 and
        // f 0.4, reverse gives 102 and otherwise 255 - 102 = 153.
        int n = (int)(this.owner.alphaMax * f);
        if (!this.owner.reverse) {
            n = this.owner.alphaMax - n;
        }
        this.owner.setAlpha2(n);
    }

    @Override
    public void onEnd() {
        // showTask runs once the fade ends.
        this.owner.showTask.run();
    }
}
