/*
 * Touch interceptor for a PopupWindowHolder's window: a touch outside the window dismisses it, and
 * because onTouch returns false, every event is still handled as usual.
 */
package com.jalmebex.ui.popup2;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {
    final PopupWindowHolder owner;

    OutsideTouchListener(PopupWindowHolder holder) {
        this.owner = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            owner.popupWindow.dismiss();
        }
        return false;
    }
}
