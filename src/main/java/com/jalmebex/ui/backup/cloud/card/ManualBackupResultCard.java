/*
 * Shows the result of a manual backup in which nothing succeeded, because everything was either
 * canceled or failed. It reuses the enabled card's layout and finds an icon, a title and one text
 * line in it. Tapping anywhere on the card opens the timeline. The texts are filled only when
 * showFailureResult is called.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.PicFolder.R;
import com.jalmebex.ui.backup.storagetips.HtmlUtils;
import com.jalmebex.ui.backup.widget.PlayCard;

/**
 * 手动备份全部失败或者全部取消的卡片
 */
public class ManualBackupResultCard extends AutoBackupCard {

    Context context;
    private View view;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;

    public ManualBackupResultCard(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The enabled card's layout must contain the three ids looked up below and have a PlayCard
        // root.
        view = LayoutInflater.from(context).inflate(R.layout.photostrim_tag_backup_result_auto_backup_enabled_card_layout, null);
        view.setOnClickListener(new ManualBackupResultCardClickListener(this));
        iconView = view.findViewById(R.id.card_icon);
        titleView = view.findViewById(R.id.card_title_tv);
        contentView = view.findViewById(R.id.card_text_content_1);
        ((PlayCard) view).setPressEnabled(false);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Sets the failure icon and picks the texts by canceledCount alone. Any cancel gives the
     * all-cancel texts; otherwise the all-fail texts are used, and both show totalCount. Example:
     * total 5, canceled 2 and failed 3 give the all-cancel texts with 5.
     */
    public void showFailureResult(int totalCount, int canceledCount, int failedCount) {
        iconView.setImageResource(R.drawable.manaul_backup_result_card_icon_fail);
        String title;
        String content;
        if (canceledCount > 0) {
            title = context.getString(R.string.photostrim_tag_manual_backup_result_page_title_all_cancel);
            content = context.getString(R.string.photostrim_tag_manual_backup_result_page_photo_tips_all_cancel, totalCount);
        } else {
            title = context.getString(R.string.photostrim_tag_manual_backup_result_page_title_all_fail);
            content = context.getString(R.string.photostrim_tag_manual_backup_result_page_photo_tips_all_fail, totalCount);
        }
        titleView.setText(title);
        // The content is parsed as HTML through HtmlUtils.
        contentView.setText(HtmlUtils.fromHtml(content));
    }
}
