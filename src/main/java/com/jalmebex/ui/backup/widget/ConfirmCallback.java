/*
 * Callback invoked when the user confirms a prompt or choice.
 */
package com.jalmebex.ui.backup.widget;

public interface ConfirmCallback {
    void onConfirm();
}
