/*
 * Length filter for the registration password that also rejects control characters and drives the
 * length error tip.
 */
package com.jalmebex.ui.backup.login;

import android.text.InputFilter;
import android.text.Spanned;

import com.jalmebex.ui.backup.storagetips.InputValidator;

class RegisterPasswordLengthFilter extends InputFilter.LengthFilter {
    final UserRegisterActivity activity;

    RegisterPasswordLengthFilter(UserRegisterActivity activity, int length) {
        super(length);
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // The parent filter runs first, so the length cap applies. Its result is replaced by an
        // empty string when the source has control characters, which drops the whole insertion.
        CharSequence ret = super.filter(source, start, end, dest, dstart, dend);
        if (InputValidator.hasControlChars(source)) {
            ret = "";
        } else {
            // Example: with 20 characters already present, typing one more posts the over-twenty
            // tip. A deletion has an empty source and skips this branch. Otherwise, when
            // errorState is 2, the tip is dismissed.
            if (dest != null && dest.length() >= 20
                    && source != null && source.length() > 0) {
                activity.runOnUiThread(new ShowLongPasswordErrorRunnable(this));
            } else if (activity.errorState == 2) {
                activity.runOnUiThread(new ValidatePasswordRunnable(this));
            }
        }
        return ret;
    }
}
