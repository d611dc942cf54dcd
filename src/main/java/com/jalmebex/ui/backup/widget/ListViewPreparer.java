/*
 * Callback that AlertParams runs on the newly inflated list view.
 */
package com.jalmebex.ui.backup.widget;

import android.widget.ListView;

public interface ListViewPreparer {
    void prepare(ListView listView);
}
