/*
 * Builds a rating card on the shared normal layout, with content chosen by cardType. Type 1 shows
 * a figure from PictureQuery; type 2 shows the total space. Each variant reports its own display
 * event and stores an event category and action. The click handler reports those two codes when it
 * opens the market page. Any other cardType leaves the first text line at its layout default and
 * both codes at 0.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.content.Context;
import android.text.Html;

import com.jalmebex.PicFolder.R;
import com.jalmebex.invite.notify.InviteNotiHelper;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.storagetips.SizeFormatter;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.quickpic.report.CloudEventReport;

/**
 * 五星好评卡片: 未满额与满额两种内容
 */
public class FiveStarCard extends AutoBackupNormalCard {

    /**
     * FiveStarClickListener reads these fields at click time; they stay 0 unless one of the bind
     * methods has run.
     */
    byte clickTarget = 0;
    byte clickCategory = 0;

    public FiveStarCard(Context context, int cardType) {
        super(context);
        initViews();
        if (cardType == 1) {  //1: 未满额, 2: 已满额
            bindPartialContent();
        } else if (cardType == 2) {
            bindFullContent();
        }
        // Runs after the content is bound and adds to the bottom padding the layout already has.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + ScreenUtils.dipToPx(context, 8));  //底部增加 8dp 内边距
    }

    private void initViews() {
        titleView.setText(R.string.photostrim_tag_auto_backup_fivastars_card_title);
        iconView.setImageResource(R.drawable.photostrim_tag_backup_result_praise);
        contentView2.setText(R.string.photostrim_tag_auto_backup_fivastars_card_content);
        actionButton.setText(R.string.photostrim_tag_auto_backup_fivastars_card_btn);
        actionButton.setOnClickListener(new FiveStarClickListener(this));
    }

    private void bindPartialContent() {
        // The figure comes from PictureQuery, called with argument 5, and is formatted by
        // SizeFormatter.
        String pictureCountText = SizeFormatter.formatSize(PictureQuery.getInstance().countAllPicturesLong(5));
        String contentTips = context.getString(R.string.photostrim_tag_auto_backup_fivastars_card_under_content, pictureCountText);
        contentView1.setText(Html.fromHtml(contentTips));
        clickCategory = CloudEventReport.PAGE_9;
        clickTarget = CloudEventReport.ACTION_7;
        CloudEventReport.report(CloudEventReport.PAGE_9, CloudEventReport.ACTION_0, CloudEventReport.STATUS_0);
    }

    private void bindFullContent() {
        // Formats InviteNotiHelper's total space with the same formatter the partial variant uses.
        String totalSpaceText = SizeFormatter.formatSize(InviteNotiHelper.getInstance().getTotalSpace());
        String format = context.getString(R.string.photostrim_tag_auto_backup_fivastars_card_full_content, totalSpaceText);
        contentView1.setText(Html.fromHtml(format));
        clickCategory = CloudEventReport.PAGE_10;
        clickTarget = CloudEventReport.ACTION_8;
        CloudEventReport.report(CloudEventReport.PAGE_10, CloudEventReport.ACTION_0, CloudEventReport.STATUS_0);
    }
}
