/*
 * Runs the preference's callback whichever dialog button was clicked, since which is ignored, and
 * does nothing when the callback is null.
 */
package com.jalmebex.ui.view;

import android.content.DialogInterface;

class ConfirmYesClickListener implements DialogInterface.OnClickListener {
	final ConfirmPreference preference;
	
	ConfirmYesClickListener(ConfirmPreference preference) {
		this.preference = preference;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (preference.callback != null)
			preference.callback.run();
	}
}
