package com.jalmebex.models;

import android.view.View;
import android.widget.Button;

import com.jalmebex.ui.view.PasswordView;

import info.quickpic.app.R;

/**
 * Switches a PasswordView between pattern and PIN; the button names the mode it switches to.
 */
class ModeSwitchListener implements View.OnClickListener {
    final PasswordView view;

    ModeSwitchListener(PasswordView view) {
        this.view = view;
    }

    @Override
    public void onClick(View button) {
        view.setPatternMode(!view.isPatternMode());
        view.clear();
        ((Button) button).setText(view.isPatternMode() ? R.string.pin_code : R.string.gesture);
    }
}
