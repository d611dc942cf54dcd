/*
 * Styles a ListPreference's dialog once it exists. It polls through the handler until the dialog
 * is created, then applies the themed alert style and tints each CheckedTextView row already in
 * the list. It also drops the list divider and installs a CheckedItemTinter so rows added later
 * get the same style.
 */
package com.jalmebex.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.preference.ListPreference;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.jalmebex.ui.activity.AnimationResources;
import com.jalmebex.ui.dialog.ThemedAlertDialog;
import info.photo.gallery.R;

final class ListDialogTinter implements Runnable {
	final Handler handler;
	final ListPreference preference;
	final boolean tintEnabled;

	ListDialogTinter(ListPreference preference, boolean tintEnabled,
			Handler handler) {
		this.preference = preference;
		this.tintEnabled = tintEnabled;
		this.handler = handler;
	}

	public void run() {
		Dialog dialog = this.preference.getDialog();
		// Wait until the preference dialog has been created
		if (dialog == null) {
			// Re-posts itself after 16 ms and checks again.
			this.handler.postDelayed(this, 16L);
			return;
		}
		Context context = this.preference.getContext();
		ThemedAlertDialog.applyCompatStyle(context, dialog);
		if ((dialog instanceof AlertDialog)) {
			AlertDialog alertDialog = (AlertDialog) dialog;
			ListView listView = alertDialog.getListView();
			if (listView != null) {
				int iconSize = context.getResources().getDimensionPixelSize(
						R.dimen.check_box_size);
				int iconColor = AnimationResources
						.getAttrColor(context, R.attr.colorMenuIcon);
				// Only rows attached at this moment are styled here; rows added later go through
				// the hierarchy listener.
				int k = -1 + listView.getChildCount();
				while (k >= 0) {
					View child = listView.getChildAt(k);
					if ((child instanceof CheckedTextView))
						ModernListPreference.styleCheckedItem((CheckedTextView) child, iconSize,
								iconColor, this.tintEnabled);
					k--;
				}
				listView.setDivider(null);
				// The listener gets this object so it reads tintEnabled and reuses the size and
				// color computed above.
				listView
						.setOnHierarchyChangeListener(new CheckedItemTinter(
								this, iconSize, iconColor));
			}
		}
	}
}
