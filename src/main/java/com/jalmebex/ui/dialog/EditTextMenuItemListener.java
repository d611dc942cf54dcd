package com.jalmebex.ui.dialog;

import android.view.MenuItem;
import android.widget.EditText;

/**
 * Runs the chosen text menu item (copy, cut, paste, select all) on the EditText.
 */
final class EditTextMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final EditTextLongClickListener owner;
    final EditText edit;

    EditTextMenuItemListener(EditTextLongClickListener owner, EditText edit) {
        this.owner = owner;
        this.edit = edit;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return edit.onTextContextMenuItem(item.getItemId());
    }
}
