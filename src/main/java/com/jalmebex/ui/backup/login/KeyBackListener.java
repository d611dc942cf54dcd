/*
 * Dialog key listener that reports a RegLoginEvent on Back. It always returns false, so it never
 * consumes the key.
 */
package com.jalmebex.ui.backup.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cmcm.quickpic.report.RegLoginEvent;

class KeyBackListener implements DialogInterface.OnKeyListener {
    final UserRegisterActivity activity;

    KeyBackListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Repeat count 0 together with ACTION_UP gives one report per physical press. Key-down and
        // auto-repeat events are not reported.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                RegLoginEvent.report((byte) 2, (byte) 3, (byte) 7);
            }
        }
        return false;
    }
}
