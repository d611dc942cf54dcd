/*
 * Posted by PasswordLengthFilter to the UI thread to show the too-long password tip, anchored on
 * the activity's passwordErrorTip view.
 */
package com.jalmebex.ui.backup.login;

import info.quickpic.app.R;

class PasswordTooLongRunnable implements Runnable {

    final PasswordLengthFilter filter;

    PasswordTooLongRunnable(PasswordLengthFilter filter) {
        this.filter = filter;
    }


    @Override
    public void run() {
        this.filter.activity.showTip(this.filter.activity.passwordErrorTip, R.string.photostrim_tag_user_error_password_more_than_twenty, false);
    }
}
