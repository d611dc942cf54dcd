package com.jalmebex.ui.view;

class ShowPatternRunnable implements Runnable {
    final LockPatternView view;
    final DotState dot;

    ShowPatternRunnable(LockPatternView paramLockPatternView,
                        DotState paramDotState) {
        this.view = paramLockPatternView;
        this.dot = paramDotState;
    }

    public void run() {
        // Fades the dot from view.fadeStartAlpha to fully opaque over 192 ms, with no end action.
        this.view.startAlphaAnimation(this.view.fadeStartAlpha, 1.0F, 192L,
                this.view.fadeInterpolator, this.dot, null);
    }
}
