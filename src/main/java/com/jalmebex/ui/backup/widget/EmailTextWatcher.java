package com.jalmebex.ui.backup.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the typed text before the first '@' in pendingText, so the suggestions show as whole
 * addresses (the typed name followed by each domain).
 */
class EmailTextWatcher implements TextWatcher {
	final EmailAutoCompleteTextView editText;

	EmailTextWatcher(EmailAutoCompleteTextView editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s == null ? "" : s.toString();
		int at = text.indexOf('@');
		// Without an '@' the whole text is the name.
		editText.pendingText = at >= 0 ? text.substring(0, at) : text;
	}
}
