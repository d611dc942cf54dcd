/*
 * Passes a reward button tap to the card's listener, which is read at click time. If the listener
 * is null, the tap does nothing.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.view.View;

class RewardClickListener implements View.OnClickListener {
    final RewardCard card;

    RewardClickListener(RewardCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (card.listener != null) {
            card.listener.onRewardClick();
        }
    }
}
