package com.jalmebex.ui.view;

import android.content.DialogInterface;

/**
 * The "no" button of a ConfirmPreference: the dialog closes and the callback does not run.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ConfirmPreference preference;

	ConfirmClickListener(ConfirmPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
