/*
 * Builds the card that leads to reward space, on the shared normal layout. Its button passes taps
 * to the caller's RewardListener. Its two text lines show, in whole gigabytes, the space left
 * under a 5000GB cap and the current account's space quota.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.content.Context;

import com.jalmebex.PicFolder.R;
import com.jalmebex.invite.notify.InviteNotiHelper;
import com.jalmebex.ui.backup.storagetips.HtmlUtils;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.user.session.UserInfoManager;
import com.cmcm.quickpic.report.CloudEventReport;

/**
 * 领取奖励空间的入口卡片
 */
public class RewardCard extends AutoBackupNormalCard {

    RewardListener listener;

    /**
     * initTitleIconAndButton sets the title, icon and button; initViews fills both text lines.
     * initViews is public, so it can be called again to refresh the texts.
     */
    public RewardCard(Context context, RewardListener listener) {
        super(context);
        this.listener = listener;
        initTitleIconAndButton();
        initViews();
    }

    /**
     * Divides by 1024 three times, truncating each time. Example: 1610612736 bytes (1.5GB) gives
     * 1; zero or a negative input gives 0.
     */
    private long toGigabytes(long space) {  //不足1G的, 返回就是0
        return space > 0 ? (space / 1024 / 1024 / 1024) : 0;
    }

    /**
     * Inserts one comma after the first digit when there are four or more digits. Example: 5000
     * gives "5,000GB" and 12 gives "12GB".
     */
    private String formatGigabytes(long space) {
        String digits = space + "";
        return (digits.length() >= 4 ? (digits.substring(0, 1) + "," + digits.substring(1)) : digits) + "GB";
    }

    private void initTitleIconAndButton() {
        titleView.setText(R.string.photostrim_tag_auto_backup_result_page_reward_card_title_text);
        iconView.setImageResource(R.drawable.get_reward_card_icon);
        actionButton.setText(R.string.photostrim_tag_auto_backup_result_page_reward_card_btn);
        actionButton.setOnClickListener(new RewardClickListener(this));
        CloudEventReport.report(CloudEventReport.PAGE_8, CloudEventReport.ACTION_0, CloudEventReport.STATUS_0);
    }

    /**
     * Formats the signed-in account's space quota. Returns an empty string when there is no
     * account or the quota is under 1GB.
     */
    private String getUsedStorageText() {
        String letter = "";
        UserInfoManager uim = LoginManager.getCurrentAccount();
        if (uim != null) {
            final long totalSpace = uim.loadSpaceQuota();
            long totalGigabytes = toGigabytes(totalSpace);
            if (totalGigabytes > 0) {
                letter = formatGigabytes(totalGigabytes);
            }
        }
        return letter;
    }

    private String getRemainingStorageText() {
        String status = "";
        final long totalSpace = InviteNotiHelper.getInstance().getTotalSpace();
        // Example: a total space of 100GB leaves 4900GB, shown as "4,900GB". A total at or above
        // 5000GB leaves no whole gigabyte, so the text is empty.
        long freeSpace = 5368709120000L - totalSpace;  //5000GB 减去当前总空间
        long remainingGigabytes = toGigabytes(freeSpace);
        if (remainingGigabytes > 0) {
            status = formatGigabytes(remainingGigabytes);
        }
        return status;
    }

    public void initViews() {
        String remainingStorageText = getRemainingStorageText();
        String html = context.getString(R.string.photostrim_tag_auto_backup_result_page_reward_card_text_content_1, remainingStorageText);
        contentView1.setText(HtmlUtils.fromHtml(html));
        String usedStorageText = getUsedStorageText();
        String format = context.getString(R.string.photostrim_tag_auto_backup_result_page_reward_card_text_content_2, usedStorageText);
        // Only the first line is parsed as HTML; this second line is set as plain text.
        contentView2.setText(format);
    }
}
