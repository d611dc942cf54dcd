/*
 * Touch listener that consumes every touch by returning true, so touches on its view are not
 * passed on.
 */
package com.jalmebex.ui.backup.widget;

import android.view.MotionEvent;
import android.view.View;

class EatTouchListener implements View.OnTouchListener {
    final GuideDialog owner;

    EatTouchListener(GuideDialog guideDialog) {
        owner = guideDialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
