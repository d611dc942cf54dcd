/*
 * Dismisses the register error tip. RegisterPasswordLengthFilter posts it when errorState is 2 and
 * the input does not trigger the length tip.
 */
package com.jalmebex.ui.backup.login;

class ValidatePasswordRunnable implements Runnable {
    final RegisterPasswordLengthFilter filter;

    ValidatePasswordRunnable(RegisterPasswordLengthFilter filter) {
        this.filter = filter;
    }

    @Override
    public void run() {
        filter.activity.dismissErrorTip();
    }
}
