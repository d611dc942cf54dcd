package com.jalmebex.ui.backup.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Applies the suggestion filter's results on the thread that created the filter (the UI thread).
 */
class FilterResultHandler extends Handler {
    final EmailSuggestFilter filter;

    FilterResultHandler(EmailSuggestFilter filter) {
        this.filter = filter;
    }

    @Override
    public void handleMessage(Message msg) {
        // Filter.FilterResults can be named only inside Filter subclasses, so the filter casts.
        filter.applyResults(msg.obj);
    }
}
