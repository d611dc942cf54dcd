/*
 * Guide dialog with one button and two tip texts, filled from format strings with literal amounts
 * chosen by the type given at construction. The button and back press are forwarded to an optional
 * outside listener, and the button then dismisses the dialog. No events are reported.
 */
package com.jalmebex.ui.backup.share.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmebex.ui.backup.storagetips.ScreenUtils;

import info.gallery.app.R;

public class SharePromptDialog extends BaseDialog {
    private View.OnClickListener clickListener = null;
    private Context hostContext;
    private TextView rateButton;
    private TextView tip1Text;
    private TextView tip2Text;
    /**
     * Only 1 and 2 change the tips; any other value leaves the layout's own text in place.
     */
    private int type;

    public SharePromptDialog(Context context, int i) {
        super(context);
        // Assigned before setContentLayout, because initViews runs inside that call and reads it
        // to fill the tips.
        this.hostContext = context;
        this.type = i;
        setContentLayout(R.layout.dialog_layout_cloud_space_guide);
    }

    /**
     * The empty override skips BaseDialog's lookup of from_user and closeBtn; only btn_rate_star
     * is wired.
     */
    @Override
    protected void onSetup() {
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    protected void initViews() {
        this.rateButton = (TextView) findViewById(R.id.btn_rate_star);
        this.rateButton.setOnClickListener(this);
        if (this.hostContext != null) {
            this.tip2Text = (TextView) findViewById(R.id.cloud_space_guide_tip2);
            this.tip1Text = (TextView) findViewById(R.id.cloud_space_guide_tip1);
            // Types 1 and 2 pass different literal amounts into the same two format strings, and
            // Html.fromHtml lets those strings carry markup.
            if (this.type == 1) {
                this.tip1Text.setText(Html.fromHtml(this.hostContext.getString(R.string.cloud_space_guide_tip1, new Object[]{"1000GB"})));
                this.tip2Text.setText(Html.fromHtml(this.hostContext.getString(R.string.cloud_space_guide_tip2, new Object[]{"1,000,000"})));
            } else if (this.type == 2) {
                this.tip1Text.setText(Html.fromHtml(this.hostContext.getString(R.string.cloud_space_guide_tip1, new Object[]{"10GB"})));
                this.tip2Text.setText(Html.fromHtml(this.hostContext.getString(R.string.cloud_space_guide_tip2, new Object[]{"10,000"})));
                ((LinearLayout.LayoutParams) this.rateButton.getLayoutParams()).bottomMargin = ScreenUtils.dipToPx(this.hostContext, 30.0f);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.clickListener != null) {
            // On back the listener receives a null view, so it must handle that case.
            this.clickListener.onClick((View) null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The listener runs before dismiss, so it sees the dialog still showing.
            case R.id.btn_rate_star:
                if (this.clickListener != null) {
                    this.clickListener.onClick(view);
                }
                dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    public void show() {
        // Checks hostContext rather than the base context field; both hold the constructor
        // argument.
        if (this.hostContext != null && !((Activity) this.hostContext).isFinishing()) {
            super.show();
        }
    }
}
