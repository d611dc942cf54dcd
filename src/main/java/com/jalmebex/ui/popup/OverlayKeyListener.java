/*
 * Back-key handler attached to an OverlayPanel's view. When back is released while the panel is
 * visible, it calls onBack and then dismiss, and consumes the event; in every other case it
 * returns false.
 */
package com.jalmebex.ui.popup;

import android.view.KeyEvent;
import android.view.View;

class OverlayKeyListener implements View.OnKeyListener {
    final OverlayPanel panel;
    OverlayKeyListener(OverlayPanel panel) {
        this.panel = panel;
    }
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean ret = false;
        if (event != null && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (panel.isShowing()) {
                panel.onBack();
                panel.dismiss();
                ret = true;
            }
        }
        return ret;
    }
}
