/*
 * Inflates a fixed card with no changing text. Tapping anywhere on it opens the timeline.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalmebex.PicFolder.R;
import com.jalmebex.ui.backup.widget.PlayCard;

/**
 * 自动备份已开启的卡片
 */
public class AutoBackupEnabledCard extends AutoBackupCard {

    private View view;
    Context context;

    public AutoBackupEnabledCard(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent, so it stays detached until the adapter places it
        // in the list.
        view = LayoutInflater.from(context).inflate(R.layout.photostrim_tag_backup_result_auto_backup_enabled_card_layout, null);
        // The listener keeps a reference to this card so it can reach the context when clicked.
        view.setOnClickListener(new AutoBackupEnabledCardClickListener(this));
        ((PlayCard) view).setPressEnabled(false);
    }

    @Override
    public View getView() {
        return view;
    }
}
