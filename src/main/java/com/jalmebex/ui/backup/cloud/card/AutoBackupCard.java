/*
 * Abstract base for every card; each subclass supplies the one view it displays.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.view.View;

public abstract class AutoBackupCard {
    public abstract View getView();
}
