package com.jalmebex.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * ListPreference that lets several entries be checked. The value is the checked entry values
 * joined with SEPARATOR, in entry order.
 */
public class MultiListPreference extends ListPreference {
	public static final String SEPARATOR = ",";

	boolean[] checkedItems;

	public MultiListPreference(Context context) {
		this(context, null);
	}

	public MultiListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entries = getEntries();
		CharSequence[] values = getEntryValues();
		// One flag per dialog item, set from the stored value.
		checkedItems = new boolean[values.length];
		String value = getValue();
		String[] selected = value != null ? TextUtils.split(value, SEPARATOR) : new String[0];
		for (int i = 0; i < values.length; i++) {
			for (String selectedValue : selected) {
				if (selectedValue.equals(values[i].toString())) {
					checkedItems[i] = true;
				}
			}
		}
		builder.setMultiChoiceItems(entries, checkedItems, new MultiChoiceListener(this));
		// Checking an item does not close the dialog, so OK confirms the choice.
		builder.setPositiveButton(android.R.string.ok, this);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult || checkedItems == null) {
			return;
		}
		CharSequence[] values = getEntryValues();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length && i < checkedItems.length; i++) {
			if (checkedItems[i]) {
				if (sb.length() != 0) {
					sb.append(SEPARATOR);
				}
				sb.append(values[i]);
			}
		}
		String value = sb.toString();
		if (callChangeListener(value)) {
			setValue(value);
		}
	}
}
