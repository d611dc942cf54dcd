/*
 * Item-click listener for an email suggestion list. It reads the text of the tapped row's item_tv
 * view and hands it to the EmailAutoCompleteTextView's replaceText.
 */
package com.jalmebex.ui.backup.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalmebex.PicFolder.R;

class EmailSuggestionClickListener implements AdapterView.OnItemClickListener {
    final EmailAutoCompleteTextView editText;

    EmailSuggestionClickListener(EmailAutoCompleteTextView emailAutoCompleteTextView) {
        editText = emailAutoCompleteTextView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A null row view, or a row without item_tv, is ignored and the field keeps its text.
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.item_tv);
            if (textView != null) {
                editText.replaceText(textView.getText());
            }
        }
    }
}
