/*
 * Text watcher that shows the activity's show-password switch only while the watched text is
 * non-empty.
 */
package com.jalmebex.ui.backup.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PasswordVisibilityWatcher implements TextWatcher {

    final UserLoginActivity activity;

    PasswordVisibilityWatcher(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Nothing is done here; afterTextChanged decides from the whole text after each edit,
     * including a paste or clearing the field.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 密码为空时隐藏显示密码开关
     */
    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE keeps the switch's space, so the field does not change width.
        activity.showPasswordCheck.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
