/*
 * Base for cards built on one shared layout that has a title, an icon, two text lines and a
 * button. The constructor inflates the layout and looks up these views in it. Subclasses then fill
 * in the texts, the image and the click handling.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.PicFolder.R;
import com.jalmebex.ui.backup.widget.PlayCard;

public class AutoBackupNormalCard extends AutoBackupCard {

    protected Context context;
    protected View view;
    protected TextView titleView;
    protected TextView contentView1;
    protected TextView contentView2;
    protected ImageView iconView;
    protected TextView actionButton;

    public AutoBackupNormalCard(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * This method is private, so a subclass method also named initViews does not override it. Both
     * run, and this one always runs first, from the base constructor.
     */
    private void initViews() {
        // The layout's root must be a PlayCard, or the cast after these lookups fails.
        view = LayoutInflater.from(context).inflate(R.layout.photostrim_tag_auto_backup_result_normal_card_layout, null);
        titleView = view.findViewById(R.id.card_title_tv);
        contentView1 = view.findViewById(R.id.card_text_content_1);
        contentView2 = view.findViewById(R.id.card_text_content_2);
        iconView = view.findViewById(R.id.card_icon);
        actionButton = view.findViewById(R.id.card_btn);
        ((PlayCard) view).setPressEnabled(false);
    }

    @Override
    public View getView() {
        return view;
    }

    public TextView getActionButton() {
        return actionButton;
    }
}
