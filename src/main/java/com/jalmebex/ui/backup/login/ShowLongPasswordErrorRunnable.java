/*
 * Shows the more-than-twenty-characters tip for the password field. RegisterPasswordLengthFilter
 * posts it when text that already has 20 characters receives more input.
 */
package com.jalmebex.ui.backup.login;

import com.jalmebex.PicFolder.R;

class ShowLongPasswordErrorRunnable implements Runnable {
    final RegisterPasswordLengthFilter filter;

    ShowLongPasswordErrorRunnable(RegisterPasswordLengthFilter filter) {
        this.filter = filter;
    }

    @Override
    public void run() {
        filter.activity.showErrorTip(filter.activity.passwordErrorTip, R.string.photostrim_tag_user_error_password_more_than_twenty, false);
    }
}
