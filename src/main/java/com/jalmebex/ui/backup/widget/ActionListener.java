/*
 * Declares a single no-argument callback that an implementer runs when notified.
 */
package com.jalmebex.ui.backup.widget;

public interface ActionListener {

	void onTriggered();
}
