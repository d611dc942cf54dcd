/*
 * Delayed task that hides the guide view's tap tips layout, only when that layout exists and is
 * still visible at run time.
 */
package com.jalmebex.ui.backup.widget;

import android.view.View;

class GuideHideRunnable implements Runnable {
    final AutoBackupGuideAnimationListener listener;

    GuideHideRunnable(AutoBackupGuideAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.view.tapTipsLayout != null && listener.view.tapTipsLayout.
                getVisibility() == View.VISIBLE) {
            listener.view.tapTipsLayout.setVisibility(View.GONE);
        }
    }
}
