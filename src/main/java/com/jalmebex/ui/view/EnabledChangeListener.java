/*
 * GestureTapListener calls this with false on a fling or a single tap up.
 */
package com.jalmebex.ui.view;

public interface EnabledChangeListener {

	void onEnabledChanged(boolean enabled);

}
