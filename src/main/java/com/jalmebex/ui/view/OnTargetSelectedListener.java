/*
 * Callback that receives the chosen share target and an accompanying string.
 */
package com.jalmebex.ui.view;

import android.content.pm.ResolveInfo;

public interface OnTargetSelectedListener {
	void onTargetSelected(ResolveInfo target, String message);
}
