/*
 * Callback invoked when something shown to the user is dismissed.
 */
package com.jalmebex.ui.backup.widget;

public interface DismissCallback {
    void onDismiss();
}
