/*
 * Click listener that dismisses its GuideDialog; the dialog attaches it to its got-it button.
 */
package com.jalmebex.ui.backup.widget;

import android.view.View;

class GotItClickListener implements View.OnClickListener {
    final GuideDialog owner;

    GotItClickListener(GuideDialog guideDialog) {
        owner = guideDialog;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
