/*
 * Click listener that SpaceFullDialog attaches to closeBtn in initViews; it dismisses the dialog
 * and reports nothing.
 */
package com.jalmebex.ui.backup.share.ui.dialog;

import android.view.View;

class SpaceFullDismissListener implements View.OnClickListener {
    final SpaceFullDialog dialog;

    SpaceFullDismissListener(SpaceFullDialog spaceFullDialog) {
        this.dialog = spaceFullDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
