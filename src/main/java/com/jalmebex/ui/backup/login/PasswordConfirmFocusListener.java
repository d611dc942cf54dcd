/*
 * Focus handler for the registration password field. Gaining focus clears the tip only when
 * errorState is 2. Losing focus with non-empty text checks the text with
 * InputValidator.isValidLength. A failed check sets the error background and shows the format tip.
 * An empty field or a passing check leaves the UI unchanged.
 */
package com.jalmebex.ui.backup.login;

import android.view.View;

import com.jalmebex.ui.backup.storagetips.EditTextUtils;
import com.jalmebex.ui.backup.storagetips.InputValidator;

import com.jalmebex.PicFolder.R;

class PasswordConfirmFocusListener implements View.OnFocusChangeListener {
    final UserRegisterActivity activity;

    PasswordConfirmFocusListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (activity.errorState == 2) {
                activity.dismissErrorTip();
            }
        } else {
            if (activity.passwordField.length() > 0) {
                String password = activity.passwordField.getEditableText().toString();
                if (!InputValidator.isValidLength(password)) {
                    EditTextUtils.setErrorBackground(activity.passwordField, R.drawable.photostrim_tag_user_register_edit_text_bg_error);
                    activity.showErrorTip(activity.passwordErrorTip, R.string.photostrim_tag_user_error_password_format_incorrect, false);
                }
            }
        }
    }
}
