/*
 * Cancellation hook tied to FeedbackActivity that answers false on every query, so it never
 * reports a cancelled request.
 */
package com.jalmebex.ui.activity;

import com.jalmebex.util.net.CancelableCallback;

class FeedbackCheckCallback implements CancelableCallback {
    final FeedbackActivity activity;

    FeedbackCheckCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
