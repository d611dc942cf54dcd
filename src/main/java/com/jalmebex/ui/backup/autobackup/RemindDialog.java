/*
 * Builds a reminder dialog for auto backup from an inflated layout. At construction it picks its
 * tip lines from NetworkPolicy.getNetworkState: mobile data and battery, mobile data only, or
 * battery only. show wraps the view in a cancelable dialog. Each bottom button dismisses it and
 * reports to the RemindListener with the type seen at construction; the second button also reports
 * whether the network state has changed since.
 */
package com.jalmebex.ui.backup.autobackup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalmebex.ui.backup.storagetips.NetworkPolicy;
import com.jalmebex.ui.backup.storagetips.ThemeResources;
import com.jalmebex.ui.backup.widget.DialogBuilder;
import com.jalmebex.ui.backup.widget.MyAlertDialog;

import com.jalmebex.PicFolder.R;

public class RemindDialog implements View.OnClickListener {

    private Context context;
    private MyAlertDialog dialog;
    private View dialogView;

    private TextView titleView;
    private TextView contentTopView;
    private TextView firstRemindView;
    private TextView secondRemindView;
    private TextView secondButton;
    private TextView firstButton;

    /**
     * Network state read at construction; it stays 0 until initRemindContent runs and is passed
     * back to the listener unchanged.
     */
    private int remindType = 0;
    private RemindListener listener;

    public RemindDialog(Context context) {
        this.context = context;
        // The views must exist before the content step sets their text and visibility.
        initViews();
        initRemindContent();
    }

    /**
     * 初始化UI
     */
    private void initViews() {

        // Inflated without a parent, since the view is handed to DialogBuilder in show.
        dialogView = LayoutInflater.from(context).inflate(R.layout.photostrim_tag_auto_backup_remain_dialog_layout, null);
        dialogView.setBackgroundResource(ThemeResources.getDialogCornerSelector());

        //标题
        titleView = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        titleView.setTextColor(ThemeResources.getThemeBackgroundColor());

        //内容顶部
        contentTopView = (TextView) dialogView.findViewById(R.id.tv_dialog_content_top);
        contentTopView.setTextColor(ThemeResources.getThemeBackgroundColor());
        //内容顶部提示内容1
        firstRemindView = (TextView) dialogView.findViewById(R.id.tv_dialog_content_top_first_remind_content);
        //内容顶部提示内容2
        secondRemindView = (TextView) dialogView.findViewById(R.id.tv_dialog_content_top_second_remind_content);
        // Only the second remind line gets the border color; the first keeps the layout's color.
        secondRemindView.setTextColor(ThemeResources.getThemeBorderColor());

        //底部按钮1
        secondButton = (TextView) dialogView.findViewById(R.id.second_bottom_btn);
        secondButton.setTextColor(ThemeResources.getThemePanelColor());
        secondButton.setBackgroundResource(ThemeResources.getTagButtonSelector());
        // Both buttons route to onClick, which tells them apart by view id.
        secondButton.setOnClickListener(this);

        //底部按钮2
        firstButton = (TextView) dialogView.findViewById(R.id.first_bottom_btn);
        firstButton.setTextColor(ThemeResources.getThemePanelColor());
        firstButton.setBackgroundResource(ThemeResources.getTagButtonSelector());
        firstButton.setOnClickListener(this);
    }

    /**
     * 初始化提醒用户的dialog内容
     */
    private void initRemindContent() {
        // States other than 1, 2 and 3 change neither remind line, leaving the layout's defaults.
        remindType = NetworkPolicy.getNetworkState(context);
        switch (remindType) {
            case 1:
                //备份会消耗流量&电池消耗很快
                showMobileAndBatteryTip();
                break;
            case 2:
                //备份会消耗流量
                showMobileDataTip();
                break;
            case 3:
                //电池会消耗很快
                showBatteryTip();
                break;
        }
    }

    /**
     * 同时设置了备份会消耗流量和电池会消耗信息的tip
     */
    private void showMobileAndBatteryTip() {
        firstRemindView.setVisibility(View.VISIBLE);
        secondRemindView.setVisibility(View.VISIBLE);
        firstRemindView.setText(R.string.photostrim_tag_auto_backup_guide_remaind_dialog_content_consume_mobile_data);
        secondRemindView.setText(R.string.photostrim_tag_auto_backup_guide_remaind_dialog_content_battery_consume_too_fast);
    }

    /**
     * 显示备份会消耗流量的tip
     */
    private void showMobileDataTip() {
        firstRemindView.setVisibility(View.VISIBLE);
        // Hidden so that a single tip shows; showBatteryTip does the same.
        secondRemindView.setVisibility(View.GONE);
        firstRemindView.setText(R.string.photostrim_tag_auto_backup_guide_remaind_dialog_content_consume_mobile_data);
    }

    /**
     * 显示备份过程耗电很快
     */
    private void showBatteryTip() {
        firstRemindView.setVisibility(View.VISIBLE);
        secondRemindView.setVisibility(View.GONE);
        firstRemindView.setText(R.string.photostrim_tag_auto_backup_guide_remaind_dialog_content_battery_consume_too_fast);
    }

    /**
     * Each call builds a new dialog over the same view and replaces the stored one, so
     * dismissDialog closes only the latest.
     */
    public void show() {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setCancelable(true);
        builder.setCustomView(dialogView);
        dialog = builder.createAndShow(false);
    }

    public void setListener(RemindListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing before show has been called, since the dialog is set there.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.first_bottom_btn:
                    // The dialog closes before the listener is told.
                    dismissDialog();
                    if (listener != null) {
                        listener.onFirstButtonClick(remindType);
                    }
                    break;
                case R.id.second_bottom_btn:
                    dismissDialog();
                    if (listener != null) {
                        // Compares the type from construction with a fresh read: a state of 2 at
                        // construction and 1 now gives hasChange true.
                        boolean hasChange = remindType != NetworkPolicy.getNetworkState(context) ? true : false;
                        listener.onSecondButtonClick(remindType, hasChange);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
