/*
 * Told which share target was picked, along with its type string.
 */
package com.jalmebex.ui.popup;

import android.content.pm.ResolveInfo;

public interface ShareItemListener{
	public void onShareTargetSelected(ResolveInfo item, String type);
}
