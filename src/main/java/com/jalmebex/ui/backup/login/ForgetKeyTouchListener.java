/*
 * Touch listener that swallows every touch on the view it is set on.
 */
package com.jalmebex.ui.backup.login;

import android.view.MotionEvent;
import android.view.View;

class ForgetKeyTouchListener implements View.OnTouchListener {
    final UserForgetKeyActivity activity;

    ForgetKeyTouchListener(UserForgetKeyActivity activity) {
        this.activity = activity;
    }

    /**
     * 拦截所有触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks each event handled, so the view's own touch handling never runs.
        return true;
    }
}
