/*
 * Password input filter that keeps its superclass's length cap and adds checks. Input with control
 * characters is dropped, and typing into a field already 20 or more long posts a too-long tip;
 * otherwise an open password tip (tipState 2) is dismissed.
 */
package com.jalmebex.ui.backup.login;

import android.text.InputFilter;
import android.text.Spanned;

import com.jalmebex.ui.backup.storagetips.InputValidator;

/**
 * 密码输入框，添加长度过滤器
 */
class PasswordLengthFilter extends InputFilter.LengthFilter {

    final UserLoginActivity activity;

    PasswordLengthFilter(UserLoginActivity activity, int max) {
        super(max);
        this.activity = activity;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence sequence = super.filter(source, start, end, dest, dstart, dend);
        if (InputValidator.hasControlChars(source)) {
            // Returning an empty string rejects the whole inserted text, overriding the length
            // filter's result.
            sequence = "";
        } else if (dest != null && dest.length() >= 20 && source != null && source.length() > 0) {
            //显示密码长度错误
            activity.runOnUiThread(new PasswordTooLongRunnable(this));
        } else if (activity.tipState == 2) {
            activity.runOnUiThread(new HidePasswordErrorRunnable(this));
        }

        return sequence;
    }
}
