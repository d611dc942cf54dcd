/*
 * Focus handler for the login screen's password input. It follows the same steps as the register
 * version, using tipState, dismissTip and showTip.
 */
package com.jalmebex.ui.backup.login;

import android.view.View;

import com.jalmebex.ui.backup.storagetips.EditTextUtils;
import com.jalmebex.ui.backup.storagetips.InputValidator;

import com.jalmebex.PicFolder.R;

class PasswordFocusListener implements View.OnFocusChangeListener {

    final UserLoginActivity activity;

    PasswordFocusListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Only tipState 2 is cleared on focus gain. Tips in any other state stay visible.
            if (activity.tipState == 2) {
                activity.dismissTip();
            }
        } else {
            // An empty field is skipped on focus loss. A non-empty one that fails isValidLength
            // gets the error background and the password format tip.
            if (activity.passwordInput.length() > 0) {
                String password = activity.passwordInput.getEditableText().toString();
                if (!InputValidator.isValidLength(password)) {
                    EditTextUtils.setErrorBackground(activity.passwordInput, R.drawable.photostrim_tag_user_register_edit_text_bg_error);
                    activity.showTip(activity.passwordErrorTip, R.string.photostrim_tag_user_error_password_format_incorrect, false);
                }
            }
        }
    }
}
