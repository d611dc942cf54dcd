package com.jalmebex.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

/**
 * Styles CheckedTextView rows as the list adds them; other children are ignored.
 */
class CheckedItemTinter implements
		ViewGroup.OnHierarchyChangeListener {
	final ListDialogTinter owner;
	final int iconColor;
	final int iconSize;

	CheckedItemTinter(ListDialogTinter paramListDialogTinter, int paramInt1,
			int paramInt2) {
		this.owner = paramListDialogTinter;
		this.iconSize = paramInt1;
		this.iconColor = paramInt2;
	}

	public void onChildViewAdded(View paramView1, View paramView2) {
		// tintEnabled is read from the owner at each add.
		if ((paramView2 instanceof CheckedTextView))
			ModernListPreference.styleCheckedItem((CheckedTextView) paramView2,
					this.iconSize, this.iconColor,
					this.owner.tintEnabled);
	}

	public void onChildViewRemoved(View paramView1, View paramView2) {
	}
}
