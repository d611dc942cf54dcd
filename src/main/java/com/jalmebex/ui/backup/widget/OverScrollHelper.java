package com.jalmebex.ui.backup.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

public class OverScrollHelper {

	@TargetApi(9)
	public static void disableOverScroll(AbsListView view) {
		// setOverScrollMode exists from API 9, so older devices skip the call.
		if (Build.VERSION.SDK_INT >= 9)
			view.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
}
