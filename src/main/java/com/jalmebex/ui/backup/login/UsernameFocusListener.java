/*
 * Focus handler for the register email field. Gaining focus clears the tip only when errorState is
 * 1, and losing focus passes any typed text to validateEmail.
 */
package com.jalmebex.ui.backup.login;

import android.view.View;

class UsernameFocusListener implements View.OnFocusChangeListener {
    final UserRegisterActivity activity;

    UsernameFocusListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (activity.errorState == 1) {
                activity.dismissErrorTip();
            }
        } else {
            // An empty field is not validated, so leaving it blank shows no tip.
            if (activity.emailField.length() > 0) {
                int length = activity.emailField.length();
                if (length > 0) {
                    String email = activity.emailField.getEditableText().toString();
                    activity.validateEmail(email);
                }
            }
        }
    }
}
