package com.jalmebex.ui.view;

import android.content.DialogInterface;

class MultiChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {
	final MultiListPreference preference;

	MultiChoiceListener(MultiListPreference preference) {
		this.preference = preference;
	}

	public void onClick(DialogInterface dialog, int which,
			boolean isChecked) {
		// which is the clicked item index, so checkedItems must cover every dialog item.
		this.preference.checkedItems[which] = isChecked;
	}
}
