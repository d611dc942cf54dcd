package com.jalmebex.ui.backup.widget.menu;

import android.view.View;

public interface OnItemSelectedListener {

    /**
     * itemValue is the clicked PopupMenuItem's itemValue, or 0 if the row could not be resolved.
     */
    void onItemSelected(View view, int itemValue);

}
