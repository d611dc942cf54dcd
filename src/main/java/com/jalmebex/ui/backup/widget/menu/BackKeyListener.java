package com.jalmebex.ui.backup.widget.menu;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {

    final PopupMenu menu;
    private long lastKeyTime;

    BackKeyListener(PopupMenu menu) {
        this.menu = menu;
        lastKeyTime = 0;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        long now = System.currentTimeMillis();
        // lastKeyTime is updated on every release, so a steady run of quick
        // releases keeps being ignored.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            // Ignore menu key releases repeated within 200 ms
            if (lastKeyTime == 0 || now - lastKeyTime > 200L)
                this.menu.dismiss();
            lastKeyTime = now;
            result = true;
        }
        // Returning false lets the back key carry on to other handlers
        // after the dismiss.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.menu.dismiss();
            result = false;
        }
        return result;
    }
}
