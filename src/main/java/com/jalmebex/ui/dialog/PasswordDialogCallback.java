/*
 * Handles the password dialog's title bar events. onShow closes the dialog without reporting a
 * result. onExit switches between pattern and PIN entry and restarts input. onEnter and onHide do
 * nothing.
 */
package com.jalmebex.ui.dialog;

import com.jalmebex.ui.backup.widget.StateListener;

import info.app.main.R;

class PasswordDialogCallback implements StateListener {
    final PasswordDialog dialog;

    PasswordDialogCallback(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onShow() {
        dialog.dismiss();

    }

    @Override
    public void onExit() {
        // The label always offers the other mode: after switching to PIN it reads gesture, and
        // after switching to pattern it reads pin_code.
        if (dialog.passwordView.isPatternMode()) {
            dialog.passwordView.setPatternMode(false);
            dialog.titleView.getBtnTitleText().setText(R.string.gesture);
        } else {
            dialog.passwordView.setPatternMode(true);
            dialog.titleView.getBtnTitleText().setText(R.string.pin_code);
        }

        // Switching restarts at the first step: the prompt, the input and confirming are reset as
        // in resetInput, but without the error toast and vibration.
        dialog.hintView.setText(dialog.context.getString(R.string.password_input));
        dialog.hintView.setTextColor(dialog.context.getResources().getColor(R.color.text_hint));
        dialog.passwordView.clear();
        dialog.confirming = true;
    }

    @Override
    public void onHide() {

    }
}
