/*
 * Two boolean hooks, create and prepare, each given a TitleBar and a Menu.
 */
package com.jalmebex.ui.view;

import android.view.Menu;

public interface TitleBarMenuCallback {
	public boolean onCreateMenu(TitleBar view, Menu menu);
	public boolean onPrepareMenu(TitleBar view, Menu menu);
}
