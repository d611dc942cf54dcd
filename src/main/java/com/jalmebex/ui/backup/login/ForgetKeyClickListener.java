/*
 * Click handler for the password-reset screen's back control: any click finishes the activity,
 * with no check or confirmation.
 */
package com.jalmebex.ui.backup.login;

import android.view.View;

class ForgetKeyClickListener implements View.OnClickListener {
    final UserForgetKeyActivity activity;

    ForgetKeyClickListener(UserForgetKeyActivity activity) {
        this.activity = activity;
    }

    /**
     * 返回键
     */
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
