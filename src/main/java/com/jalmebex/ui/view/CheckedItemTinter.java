/*
 * Hierarchy listener that styles each CheckedTextView row added to a dialog list after
 * ListDialogTinter's first pass, using the icon size and color that pass computed once.
 */
package com.jalmebex.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

class CheckedItemTinter implements
		ViewGroup.OnHierarchyChangeListener {
	final ListDialogTinter owner;
	final int iconColor;
	final int iconSize;

	CheckedItemTinter(ListDialogTinter owner, int iconSize,
			int iconColor) {
		this.owner = owner;
		this.iconSize = iconSize;
		this.iconColor = iconColor;
	}

	public void onChildViewAdded(View parent, View child) {
		// tintEnabled is read from the owner on each added row; other child types are skipped.
		if ((child instanceof CheckedTextView))
			ModernListPreference.styleCheckedItem((CheckedTextView) child,
					this.iconSize, this.iconColor,
					this.owner.tintEnabled);
	}

	public void onChildViewRemoved(View parent, View child) {
	}
}
