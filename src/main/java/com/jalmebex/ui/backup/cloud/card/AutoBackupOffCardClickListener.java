/*
 * Passes the off card's button tap to its listener and then reports the click event. When the card
 * has no listener, neither step happens.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.view.View;

import com.cmcm.quickpic.report.CloudEventReport;

class AutoBackupOffCardClickListener implements View.OnClickListener {
    final AutoBackupOffCard card;

    AutoBackupOffCardClickListener(AutoBackupOffCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        if (card.listener != null) {
            card.listener.onEnableClick();
            CloudEventReport.report(CloudEventReport.PAGE_12, CloudEventReport.ACTION_10, CloudEventReport.STATUS_0);
        }
    }
}
