/*
 * Text watcher that closes the activity's password tip after an edit of the watched text.
 */
package com.jalmebex.ui.backup.login;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordChangeWatcher implements TextWatcher {

    final UserLoginActivity activity;

    PasswordChangeWatcher(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 密码修改后关闭密码错误提示
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Only the password tip (state 2) is closed; an email tip stays.
        if (activity.tipState == 2) {
            // Checked on every edit, so any change, even deleting and retyping the same
            // characters, closes it.
            activity.dismissTip();
        }
    }
}
