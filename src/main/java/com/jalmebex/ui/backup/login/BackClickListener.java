/*
 * Back-button click handler for UserLoginActivity: it hides the soft keyboard first, then finishes
 * the activity.
 */
package com.jalmebex.ui.backup.login;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final UserLoginActivity activity;

    BackClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }


    /**
     * 返回键
     */
    @Override
    public void onClick(View v) {
        activity.hideKeyboard();
        activity.finish();
    }
}
