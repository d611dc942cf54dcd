package com.jalmebex.ui.backup.widget;

import android.view.View;

/**
 * Receives clicks on a two-button dialog, with the clicked view.
 */
public interface TrimDialogButtonListener {
    void onLeftClick(View v);
    void onRightClick(View v);
}
