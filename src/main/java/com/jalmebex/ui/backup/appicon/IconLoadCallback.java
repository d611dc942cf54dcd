/*
 * Receives one folder's lookup result; info and drawable may be null.
 */
package com.jalmebex.ui.backup.appicon;

import android.graphics.drawable.Drawable;

public interface IconLoadCallback {
    void onIconLoaded(String folderPath, AppInfo info, Drawable drawable);
}
