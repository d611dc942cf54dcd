/*
 * Dialog click listener whose handler does nothing, whatever dialog and button index it receives.
 */
package com.jalmebex.ui.activity;

import android.content.DialogInterface;
import com.jalmebex.ui.folder.ActivityBase;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final ActivityBase owner;

    NoOpClickListener(ActivityBase owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
