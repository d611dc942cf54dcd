/*
 * LinkMovementMethod that swallows any exception from the parent's touch handling. In that case
 * the event counts as handled and true is returned; otherwise the parent's result is returned.
 */
package com.jalmebex.ui.backup.login;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

class SafeLinkMovementMethod extends LinkMovementMethod {
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = true;
        try {
            result = super.onTouchEvent(widget, buffer, event);
        } catch (Exception e) {
        }
        return result;
    }
}
