/*
 * Pre-draw hook that shows the tip popup at the stored view and position. It then removes
 * activity.preDrawListener from passwordErrorTip's view tree observer.
 */
package com.jalmebex.ui.backup.login;

import android.view.View;
import android.view.ViewTreeObserver;

class ViewLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    final UserLoginActivity activity;
    final View view;
    final int position;

    ViewLayoutListener(UserLoginActivity activity, View view, int position) {
        this.activity = activity;
        this.view = view;
        this.position = position;
    }

    @Override
    public boolean onPreDraw() {
        activity.tipPopup.showAt(view, position);
        activity.passwordErrorTip.getViewTreeObserver().removeOnPreDrawListener(activity.preDrawListener);
        // Returning true lets the pending frame draw.
        return true;
    }
}
