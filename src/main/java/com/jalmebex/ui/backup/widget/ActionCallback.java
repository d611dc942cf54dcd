/*
 * Callback with no arguments, invoked when some action should be performed.
 */
package com.jalmebex.ui.backup.widget;

public interface ActionCallback {
    void onAction();
}
