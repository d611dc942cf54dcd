/*
 * Callback the off card calls when its enable button is tapped.
 */
package com.jalmebex.ui.backup.cloud.card;

public interface AutoBackupOffCardListener {
    void onEnableClick();
}
