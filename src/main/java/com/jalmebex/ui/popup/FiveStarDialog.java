/*
 * Rating prompt shown as a masked overlay with three exits: a rate button that opens the market
 * page, a feedback button that opens FeedbackActivity, and a close icon. The mode given at
 * construction or through setMode picks the title text and the rate-button styling, and sets the
 * index sent with PopPageEvent. Only mode 3 also sends the per-action CloudActionReport events.
 * Because isCancelable returns false, taps on the mask do not close it, so only the buttons and
 * the back key do.
 */
package com.jalmebex.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.activity.FeedbackActivity;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.storagetips.ThemeResources;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.quickpic.report.CloudActionReport;
import com.cmcm.quickpic.report.PopPageEvent;
import com.graphics.icons.IconLoader;

import info.photo.gallery.R;

public class FiveStarDialog extends OverlayPanel implements View.OnClickListener {
    /**
     * Display mode. Modes 1 and 3 use the blue rate button with white text; any other value uses
     * the white button with the drawer title.
     */
    private int mode;

    private TextView titleView;
    private TextView rateButton;
    private TextView feedbackButton;
    private ImageButton closeButton;

    /**
     * setMode runs after super, so the views created by
     * createView already exist.
     */
    public FiveStarDialog(Context context, int mode) {
        // OverlayPanel's constructor calls createView here, which fills titleView and the button
        // fields. They survive only because none has an initializer, which would run after super
        // and overwrite them.
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setMode(mode);

        // Every construction sends this event, whether or not the dialog is ever shown.
        CloudActionReport.report(
                (byte) 1,
                (byte) 8,
                (byte) 0,
                (byte) 0
                );
    }

    /**
     * Like the three report helpers below, this sends only in mode 3; the third byte is what
     * differs between the four actions.
     */
    private void reportBackPressed() {
        if (mode == 3) {
            CloudActionReport.report(
                    (byte) 2,
                    (byte) 8,
                    (byte) 29,
                    (byte) 0
            );
        }
    }

    private void reportCloseClicked() {
        if (mode == 3) {
            CloudActionReport.report(
                    (byte) 2,
                    (byte) 8,
                    (byte) 28,
                    (byte) 0
            );
        }
    }

    private void reportFeedbackClicked() {
        if (mode == 3) {
            CloudActionReport.report(
                    (byte) 2,
                    (byte) 8,
                    (byte) 27,
                    (byte) 0
            );
        }
    }

    private void reportRateClicked() {
        if (mode == 3) {
            CloudActionReport.report(
                    (byte) 2,
                    (byte) 8,
                    (byte) 26,
                    (byte) 0
            );
        }
    }

    /**
     * OverlayKeyListener calls this on back-key release, just before it dismisses the panel.
     */
    @Override
    protected void onBack() {
        super.onBack();
        reportBackPressed();
    }

    /**
     * Returning false makes OverlayTouchListener ignore taps on the mask.
     */
    @Override
    protected boolean isCancelable() {
        return false;
    }

    /**
     * Requires createView to have run, because it writes to titleView and rateButton. Calling it
     * while the dialog is on screen restyles the dialog in place.
     */
    public void setMode(int mode) {
        this.mode = mode;

        int normalColor = Color.parseColor("#ff13a9ff");
        int whiteColor = Color.parseColor("#ffffff");

        int textId;
        int btnId = R.drawable.btn_blue_selector;
        int titleColor = normalColor;

        switch(mode) {
            case 1:
            {
                textId = R.string.five_start_dialog_title;
                titleColor = whiteColor;
                break;
            }

            case 3:
            {
                textId = R.string.how_about_cloud_space;
                titleColor = whiteColor;
                break;
            }

            default:
            {
                btnId = R.drawable.btn_white_selector;
                textId = R.string.five_start_dialog_slide_drawer_title;
                break;
            }
        }

        titleView.setText(textId);

        rateButton.setBackgroundResource(btnId);
        rateButton.setTextColor(titleColor);
    }

    @Override
    protected boolean needsMask() {
        return true;
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View panel = inflater.inflate(R.layout.five_star_dialog_layout, null);
        panel.setBackgroundResource(ThemeResources.getDialogCornerSelector());

        // 内容初始化
        titleView = (TextView)panel.findViewById(R.id.tv_title);

        rateButton = (TextView)panel.findViewById(R.id.tv_rate_btn);
        rateButton.setOnClickListener(this);

        feedbackButton = (TextView)panel.findViewById(R.id.tv_feedback_btn);
        feedbackButton.setOnClickListener(this);

        closeButton = (ImageButton)panel.findViewById(R.id.close_iv);
        closeButton.setImageDrawable(IconLoader.load(getContext().getResources(), R.raw.ic_menu_close, Color.parseColor("#767676")));
        closeButton.setOnClickListener(this);

        return panel;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        int index = 1;
        // Second PopPageEvent byte: 2 in mode 1, otherwise 1. For example, a rate tap in mode 3
        // reports (2, 1, 1).
        if (mode == 1) {
            index = 2;
        }

        // Each branch dismisses first, then opens the next screen and reports. In mode 1, both the
        // rate tap and the feedback tap set the same rate-clicked preference.
        switch (id) {
            case R.id.tv_rate_btn:
            {
                dismiss();
                // Uses the public context field inherited from OverlayPanel.
                ShareHelper.openMarketPage(context, "com.jalmebex.PicFolder");
                PopPageEvent.report(
                        (byte) 2,
                        (byte) index,
                        (byte) 1
                );
                if (mode == 1) {
                    QuickPicPreferences.getInstance().setFiveStarDialogRateBtnClicked();
                }
                reportRateClicked();
            }
            break;

            case R.id.tv_feedback_btn:
            {
                dismiss();
                ActivityLauncher.launch(context, new Intent(context, FeedbackActivity.class));
                PopPageEvent.report(
                        (byte) 2,
                        (byte) index,
                        (byte) 2
                );
                if (mode == 1) {
                    QuickPicPreferences.getInstance().setFiveStarDialogRateBtnClicked();
                }
                reportFeedbackClicked();
            }
            break;

            case R.id.close_iv:
            {
                dismiss();
                PopPageEvent.report(
                        (byte) 2,
                        (byte) index,
                        (byte) 3
                );
                reportCloseClicked();
            }
            break;
        }
    }
}
