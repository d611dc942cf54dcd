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

/**
 * Styles the check rows of a ListPreference dialog once that dialog exists.
 */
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
		Dialog localDialog = this.preference.getDialog();
		// Wait until the preference dialog has been created
		if (localDialog == null) {
			// Polls every 16 ms, with no limit, until the dialog exists.
			this.handler.postDelayed(this, 16L);
			return;
		}
		Context localContext = this.preference.getContext();
		ThemedAlertDialog.applyCompatStyle(localContext, localDialog);
		if ((localDialog instanceof AlertDialog)) {
			AlertDialog localAlertDialog = (AlertDialog) localDialog;
			ListView localListView = localAlertDialog.getListView();
			if (localListView != null) {
				// Size and color are resolved once and shared with the listener for later rows.
				int i = localContext.getResources().getDimensionPixelSize(
						R.dimen.check_box_size);
				int j = AnimationResources
						.getAttrColor(localContext, R.attr.colorMenuIcon);
				// Styles the rows already present; the listener below handles rows the list adds
				// afterwards.
				int k = -1 + localListView.getChildCount();
				while (k >= 0) {
					View localView = localListView.getChildAt(k);
					if ((localView instanceof CheckedTextView))
						ModernListPreference.styleCheckedItem((CheckedTextView) localView, i,
								j, this.tintEnabled);
					k--;
				}
				localListView.setDivider(null);
				// Replaces any hierarchy listener already set on this list view.
				localListView
						.setOnHierarchyChangeListener(new CheckedItemTinter(
								this, i, j));
			}
		}
	}
}
