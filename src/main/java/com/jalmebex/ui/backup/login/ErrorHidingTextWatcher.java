/*
 * Text watcher that hides the activity's remainLayout tip whenever the watched text is about to
 * change; only beforeTextChanged does any work.
 */
package com.jalmebex.ui.backup.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ErrorHidingTextWatcher implements TextWatcher {

    final UserLoginActivity activity;

    ErrorHidingTextWatcher(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 输入发生变化时隐藏提示视图
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The null check guards a remainLayout that has not been set. INVISIBLE, unlike GONE,
        // keeps the view's space in the layout.
        if (null != this.activity.remainLayout && View.VISIBLE == this.activity.remainLayout.getVisibility()) {
            this.activity.remainLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
