/*
 * Click handler for the on-screen keypad that edits the password field from each key's Character
 * tag, or hands the text to the listener.
 */
package com.jalmebex.ui.view;

import android.text.TextUtils;
import android.view.View;

class KeypadClickListener implements View.OnClickListener {
	final PasswordView view;

	KeypadClickListener(PasswordView view) {
		this.view = view;
	}

	public void onClick(View key) {
		// Every key view must carry a Character tag for this cast.
		char c = ((Character) key.getTag()).charValue();
		CharSequence text = this.view.passwordText.getText();
		// '\u2190' is backspace, '\u2713' confirms the input
		if (c == 8592) {
			int length = text.length();
			// Backspace on empty text does nothing.
			if (length > 0)
				this.view.passwordText.setText(TextUtils.substring(text, 0,
						length - 1));
		} else if (c == 10003) {
			// With no listener set, confirm does nothing.
			if (this.view.listener != null) {
				this.view.listener.onPasswordEntered(this.view, text.toString());
			}
		} else {
			this.view.passwordText.setText(TextUtils.concat(text,
					Character.toString(c)));
		}
	}
}
