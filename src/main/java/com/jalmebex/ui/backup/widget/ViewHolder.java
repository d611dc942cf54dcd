/*
 * Caches a suggestion row's TextView, stored as the row's tag by EmailSuggestAdapter.
 */
package com.jalmebex.ui.backup.widget;

import android.widget.TextView;

class ViewHolder {

    final EmailSuggestAdapter adapter;

    public TextView textView;

    ViewHolder(EmailSuggestAdapter emailSuggestAdapter) {
        super();
        this.adapter = emailSuggestAdapter;
    }
}
