/*
 * Posted by PasswordLengthFilter onto the UI thread to dismiss the tip, reaching the activity
 * through the filter.
 */
package com.jalmebex.ui.backup.login;

class HidePasswordErrorRunnable implements Runnable {

    final PasswordLengthFilter filter;

    HidePasswordErrorRunnable(PasswordLengthFilter filter) {
        this.filter = filter;
    }

    @Override
    public void run() {
        this.filter.activity.dismissTip();
    }
}
