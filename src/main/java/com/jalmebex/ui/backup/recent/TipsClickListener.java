/*
 * Click handler for the tips button that opens the panel's centred popup dialog.
 */
package com.jalmebex.ui.backup.recent;

import android.view.View;

class TipsClickListener implements View.OnClickListener {

    final RecentFullPanel panel;

    TipsClickListener(RecentFullPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        this.panel.showPopup();
    }

}
