/*
 * Caches a reward row's description and space views; RewardDetailsAdapter.getView stores it as
 * that row's tag.
 */
package com.jalmebex.ui.backup.share.ui.adapter;

import android.widget.TextView;

final class RewardViewHolder {
    final RewardDetailsAdapter adapter;
    public TextView desc;
    public TextView space;

    RewardViewHolder(RewardDetailsAdapter rewardDetailsAdapter) {
        this.adapter = rewardDetailsAdapter;
    }
}
