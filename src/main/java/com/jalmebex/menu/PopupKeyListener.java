/*
 * Closes the fallback PopupWindow when the menu key is released and consumes that event; every
 * other key event passes through unhandled.
 */
package com.jalmebex.menu;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class PopupKeyListener implements View.OnKeyListener {
    final PopupWindow popup;

    PopupKeyListener(PopupWindow popupWindow) {
        this.popup = popupWindow;
    }

    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // releasing the menu key closes the popup
        if (keyEvent.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        } else {
            this.popup.dismiss();
            this.popup.setFocusable(false);
            return true;
        }
    }
}
