/*
 * Keyboard Done handler for the registration form. It hides the soft keyboard and opens the
 * confirm-password dialog only when validateInput passes.
 */
package com.jalmebex.ui.backup.login;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final UserRegisterActivity activity;

    EditorActionListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Only the Done action is consumed by returning true. Every other action returns false, so
        // the default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager)view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
            // The keyboard is hidden before this check, so it is closed even when validation fails
            // and no dialog follows.
            if (activity.validateInput()) {
                activity.showConfirmPasswordDialog();
            }
            return true;
        }
        return false;
    }
}
