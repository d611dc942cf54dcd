/*
 * Closes the shared dialog held in ShareHelper.shareDialog whenever the view it is attached to is
 * clicked.
 */
package com.jalmebex.ui.backup.share;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        ShareHelper.shareDialog.dismiss();
    }
}
