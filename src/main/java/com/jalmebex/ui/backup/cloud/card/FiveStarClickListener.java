/*
 * Opens the market page for the package id given, then reports the category and action that the
 * card stored when its content was bound.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.view.View;

import com.jalmebex.ui.backup.share.ShareHelper;
import com.cmcm.quickpic.report.CloudEventReport;

class FiveStarClickListener implements View.OnClickListener {
    final FiveStarCard card;

    FiveStarClickListener(FiveStarCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        ShareHelper.openMarketPage(card.context, "com.jalmebex.PicFolder");
        CloudEventReport.report(card.clickCategory, card.clickTarget, CloudEventReport.STATUS_0);
    }
}
