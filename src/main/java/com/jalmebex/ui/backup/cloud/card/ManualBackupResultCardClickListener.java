/*
 * Handles taps on the manual result card by opening the timeline with the card's context and 0,
 * the same call the enabled card makes.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.view.View;

import com.jalmebex.ui.backup.storagetips.TimeLineLauncher;

class ManualBackupResultCardClickListener implements View.OnClickListener {

    final ManualBackupResultCard card;

    ManualBackupResultCardClickListener(ManualBackupResultCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        TimeLineLauncher.openTimeLine(card.context, 0);
    }
}
