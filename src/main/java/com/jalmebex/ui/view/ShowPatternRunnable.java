/*
 * Runnable that fades one dot from the view's fadeStartAlpha up to full alpha, with 192L, the
 * view's fade interpolator and no end action.
 */
package com.jalmebex.ui.view;

class ShowPatternRunnable implements Runnable {
    final LockPatternView view;
    final DotState dot;

    ShowPatternRunnable(LockPatternView view,
                        DotState dot) {
        this.view = view;
        this.dot = dot;
    }

    public void run() {
        this.view.startAlphaAnimation(this.view.fadeStartAlpha, 1.0F, 192L,
                this.view.fadeInterpolator, this.dot, null);
    }
}
