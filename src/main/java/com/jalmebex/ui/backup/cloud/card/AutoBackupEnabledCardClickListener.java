/*
 * Handles taps on the enabled card by opening the timeline with the card's context and 0, as
 * given.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.view.View;

import com.jalmebex.ui.backup.storagetips.TimeLineLauncher;

class AutoBackupEnabledCardClickListener implements View.OnClickListener {

    final AutoBackupEnabledCard card;

    AutoBackupEnabledCardClickListener(AutoBackupEnabledCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        TimeLineLauncher.openTimeLine(card.context, 0);
    }
}
