/*
 * Callback the reward card calls when its button is tapped.
 */
package com.jalmebex.ui.backup.cloud.card;

public interface RewardListener {
    void onRewardClick();
}
