/*
 * Forwards only the submit view's long press to FeedbackActivity. Returning true consumes long
 * presses on every view this listener is attached to.
 */
package com.jalmebex.ui.activity;

import android.view.View;

import info.quickpic.app.R;

class SubmitLongClickListener implements View.OnLongClickListener {
    final FeedbackActivity activity;

    SubmitLongClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.submit) {
            this.activity.onSubmitLongClick();
        }
        return true;
    }
}
