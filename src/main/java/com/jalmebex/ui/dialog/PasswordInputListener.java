/*
 * Runs the two-step password entry for a PasswordDialog. The first non-empty entry is kept, and
 * the prompt turns blue to ask for confirmation. The second entry is compared with the first: on a
 * match the password is saved under "password" in the default shared preferences, the dialog
 * closes and the callback gets true. On a mismatch the input restarts and the callback gets false.
 */
package com.jalmebex.ui.dialog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalmebex.ui.view.PasswordView;
import com.jalmebex.ui.view.OnPasswordSelectListener;

import info.app.main.R;

class PasswordInputListener implements OnPasswordSelectListener {

    final PasswordDialog dialog;

    PasswordInputListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPasswordSelected(PasswordView view, String password) {
        // An empty entry is an error in either step and restarts from the first step without
        // calling the callback.
        if (password.length() <= 0) {
            dialog.resetInput(view);
            return;
        }

        if (dialog.confirming) {
            dialog.firstPassword = password;
            view.clear();
            dialog.confirming = false;
            dialog.hintView.setText(dialog.context.getString(R.string.password_confirm));
            dialog.hintView.setTextColor(dialog.context.getResources().getColor(R.color.blue_text));
        } else {
            // firstPassword is always set here, because confirming becomes false only after
            // storing it.
            if (dialog.firstPassword.equals(password)) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dialog.context);
                // commit writes synchronously, so the value is stored before the dialog closes and
                // the callback runs.
                prefs.edit().putString("password", password).commit();

                dialog.dismiss();
                if (dialog.listener != null)
                    dialog.listener.onPasswordResult(true);
            } else {
                dialog.resetInput(view);
                if (dialog.listener != null)
                    dialog.listener.onPasswordResult(false);
            }
        }
    }
}
