/*
 * Static text checks: the range of the first character, the email pattern, and a length from 6 to
 * 20.
 */
package com.jalmebex.ui.backup.storagetips;

import android.text.TextUtils;

public class InputValidator {
	
	public static boolean hasControlChars(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			try {
				char ch = ((String)text).charAt(0);
				// Only the first character is checked, and '~' itself counts. A non-String
				// sequence fails the cast and yields false.
				if (ch < ' ' || ch >= '~') {
					return true;
				}
			} catch (Exception e) {
		    }
		}
		return false;
	}
	
	public static boolean isSafeText(String text) {
		return !TextUtils.isEmpty(text)
				&& android.util.Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	public static boolean isValidEmail(String text) {
		return isSafeText(text);
	}

	public static boolean isValidLength(String text) {
		return !TextUtils.isEmpty(text) && text.length() >= 6 && text.length() <= 20;
	}
}
