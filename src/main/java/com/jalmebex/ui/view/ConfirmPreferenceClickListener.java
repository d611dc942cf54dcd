/*
 * Dialog click listener holding a ConfirmPreference; its onClick body is empty, so pressing a
 * dialog button changes nothing here.
 */
package com.jalmebex.ui.view;

import android.content.DialogInterface;

class ConfirmPreferenceClickListener implements DialogInterface.OnClickListener {
    /**
     * Preference passed at construction; onClick does not read it.
     */
    final ConfirmPreference preference;

    ConfirmPreferenceClickListener(ConfirmPreference confirmpreference) {
        preference = confirmpreference;
    }

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
