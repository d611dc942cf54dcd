package com.jalmebex.ui.view;

import android.content.DialogInterface;

class MultiChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {
	final MultiListPreference preference;

	MultiChoiceListener(MultiListPreference paramMultiListPreference) {
		this.preference = paramMultiListPreference;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt,
			boolean paramBoolean) {
		// paramInt is the clicked item index, so checkedItems must cover every dialog item.
		this.preference.checkedItems[paramInt] = paramBoolean;
	}
}
