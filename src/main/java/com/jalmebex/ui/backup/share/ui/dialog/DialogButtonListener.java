package com.jalmebex.ui.backup.share.ui.dialog;

import android.view.View;

/**
 * Forwards a RateDialog button press to the dialog.
 */
class DialogButtonListener implements View.OnClickListener {
    final RateDialog dialog;

    DialogButtonListener(RateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.onButtonClick(view);
    }
}
