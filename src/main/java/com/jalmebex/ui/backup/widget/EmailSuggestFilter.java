/*
 * Filters email suggestions by the domain part of what was typed. performFiltering runs on the
 * Filter's worker thread and keeps the suggestions that contain the text from the first '@'
 * onward. publishResults posts the results to FilterResultHandler, and applyResults swaps them
 * into the adapter and refreshes it.
 */
package com.jalmebex.ui.backup.widget;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class EmailSuggestFilter extends Filter {

    private Object lock = new Object();

    final EmailSuggestAdapter adapter;
    private Handler handler = new FilterResultHandler(this);

    EmailSuggestFilter(EmailSuggestAdapter emailSuggestAdapter) {
        super();
        adapter = emailSuggestAdapter;
    }

    /**
     * A non-null results object is always applied, even when its values are null.
     */
    final void applyResults(Object results) {
        FilterResults filterResults = (FilterResults) results;
        if (filterResults != null) {
            adapter.items = (List) filterResults.values;
            adapter.notifyDataSetChanged();
        }
    }

    protected FilterResults performFiltering(CharSequence charSequence) {
        String domain = null;
        FilterResults filterResults = new FilterResults();
        List list = adapter.originalItems;
        // Replaced by an empty list under the lock so the loop below has a list to read.
        if (list == null) {
            synchronized(lock) {
                adapter.originalItems = new ArrayList();
            }
        }

        // Uses the first '@'. Input "me@gm" gives domain "@gm" and keeps only items containing
        // "@gm"; input "@" alone keeps every item containing '@'.
        int lastIndex_arobase = charSequence.toString().indexOf("@");
        if(lastIndex_arobase >= 0){
            domain = charSequence.toString().substring(lastIndex_arobase);
        }
        // Without '@', the results keep null values and a count of 0, which empties the adapter's
        // list.
        if (!TextUtils.isEmpty(domain)) {
            List originalItems = adapter.originalItems;
            int count = originalItems.size();
            list = new ArrayList();
            for (int i = 0; i < count; i++) {
                String item = (String) originalItems.get(i);
                if (item.contains(domain)) {
                    list.add(item);
                }
            }

            filterResults.values = list;
            filterResults.count = list.size();
        }

        return filterResults;
    }

    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // The results are applied through the handler rather than directly in this callback.
        Message message = handler.obtainMessage();
        message.obj = filterResults;
        handler.sendMessage(message);
    }
}
