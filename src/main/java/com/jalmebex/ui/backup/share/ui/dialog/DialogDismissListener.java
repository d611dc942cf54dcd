/*
 * Click listener that BaseDialog's default onSetup attaches to closeBtn; it dismisses that dialog
 * on any click.
 */
package com.jalmebex.ui.backup.share.ui.dialog;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final BaseDialog dialog;

    DialogDismissListener(BaseDialog baseDialog) {
        this.dialog = baseDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
