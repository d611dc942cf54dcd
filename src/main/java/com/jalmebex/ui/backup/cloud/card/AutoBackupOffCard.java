/*
 * Shows a card asking the user to turn on auto backup. Its button passes the tap to the caller's
 * listener. A static helper turns auto backup on and starts it. Constructing the card also reports
 * an event once its texts are set.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.content.Context;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.PicFolder.R;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.cmcm.quickpic.report.CloudEventReport;

/**
 * 自动备份关闭时提示开启的卡片
 */
public class AutoBackupOffCard extends AutoBackupNormalCard {

    AutoBackupOffCardListener listener;

    public AutoBackupOffCard(Context context, AutoBackupOffCardListener listener) {
        super(context);
        // The listener may be null; in that case the click handler neither calls it nor reports
        // the click.
        this.listener = listener;
        initViews();
    }

    /**
     * Turns auto backup on and starts it through the app-wide context, then shows a toast. The
     * passed context is used only for the null check and for the toast.
     */
    public static void enableAutoBackup(Context context) {
        if (context == null)
            return;

        BackupTaskManager.getInstance(QuickApp.getAppContext()).setAutoBackupEnabled(QuickApp.getAppContext(), true);
        BackupTaskManager.getInstance(QuickApp.getAppContext()).startAutoBackup();
        ToastUtils.showToastNoIcon(context, context.getString(R.string.photostrim_tag_enable_auto_backup));
    }

    /**
     * Runs after the base constructor has found the views, so every view field used here is
     * already set.
     */
    private void initViews() {
        titleView.setText(R.string.photostrim_tag_manual_backup_result_page_auto_backup_card_title_off);
        iconView.setImageResource(R.drawable.auto_backup_card_icon);
        contentView1.setText(R.string.photostrim_tag_manual_backup_result_page_auto_backup_card_text_content_1_off);
        contentView2.setText(R.string.photostrim_tag_manual_backup_result_page_auto_backup_card_text_content_2_off);
        actionButton.setText(R.string.photostrim_tag_manual_backup_result_page_auto_backup_card_btn);
        actionButton.setOnClickListener(new AutoBackupOffCardClickListener(this));
        CloudEventReport.report(CloudEventReport.PAGE_12, CloudEventReport.ACTION_0, CloudEventReport.STATUS_0);
    }
}
