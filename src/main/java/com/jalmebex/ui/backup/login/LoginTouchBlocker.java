/*
 * Touch listener that consumes every touch on the view it is attached to by returning true, so
 * that view's own touch handling never sees them.
 */
package com.jalmebex.ui.backup.login;

import android.view.MotionEvent;
import android.view.View;

class LoginTouchBlocker implements View.OnTouchListener {

    final UserLoginActivity activity;

    LoginTouchBlocker(UserLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 拦截所有触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
