/*
 * Long-press handler that pops up a copy, cut, paste and select-all menu over an EditText.
 * ThemedAlertDialog.enableCopyMenu installs it on dialog text fields, and each menu item's click
 * goes to one EditTextMenuItemListener bound to that field.
 */
package com.jalmebex.ui.dialog;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.jalmebex.menu.MenuBuilder;

final class EditTextLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        EditText edit = (EditText) v;
        // Input types carrying the password variation bit get no menu.
        if ((edit.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == 0) {
            EditTextMenuItemListener listener = new EditTextMenuItemListener(this, edit);
            MenuBuilder menu = new MenuBuilder(edit.getContext());
            menu.add(0, android.R.id.copy, 0, android.R.string.copy);
            menu.add(0, android.R.id.cut, 0, android.R.string.cut);
            menu.add(0, android.R.id.paste, 0, android.R.string.paste);
            menu.add(0, android.R.id.selectAll, 0, android.R.string.selectAll);

            for (int i = menu.size() - 1; i >= 0; --i) {
                menu.getItem(i).setOnMenuItemClickListener(listener);
            }
            menu.showAt(edit);
        }
        // Returns true in both cases, so the long press is consumed even when no menu appears.
        return true;
    }
}
