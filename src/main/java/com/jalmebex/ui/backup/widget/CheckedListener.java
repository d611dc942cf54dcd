/*
 * Declares a single callback that receives the new checked flag.
 */
package com.jalmebex.ui.backup.widget;

public interface CheckedListener {
	void onCheckedChanged(boolean checked);
}
