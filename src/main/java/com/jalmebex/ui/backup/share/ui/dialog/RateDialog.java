package com.jalmebex.ui.backup.share.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.gallery.app.R;

/**
 * Asks for a five-star rating: rate (btn_rate_star), not now (btn_not_now) and close
 * (close_btn). The buttons, and cancelling the dialog (as a click on no view, null), go to the
 * click listener, which decides what each does.
 */
public class RateDialog extends Dialog implements DialogInterface.OnCancelListener {
    private View.OnClickListener clickListener;

    public RateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        ImageButton close = new ImageButton(context);
        close.setId(R.id.close_btn);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setBackgroundColor(0);
        content.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setText(R.string.five_start_dialog_title);
        title.setPadding(0, padding, 0, padding);
        content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button rate = new Button(context);
        rate.setId(R.id.btn_rate_star);
        rate.setText(R.string.rate_us_five_star);
        content.addView(rate, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button notNow = new Button(context);
        notNow.setId(R.id.btn_not_now);
        notNow.setText(R.string.rate_not_now);
        content.addView(notNow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        close.setOnClickListener(new DialogButtonListener(this));
        rate.setOnClickListener(new DialogButtonListener(this));
        notNow.setOnClickListener(new DialogButtonListener(this));
        setOnCancelListener(this);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A button was pressed: the dialog closes (except for rate, which the listener closes) and
     * the listener hears which.
     */
    void onButtonClick(View view) {
        if (view.getId() != R.id.btn_rate_star) {
            dismiss();
        }
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (clickListener != null) {
            clickListener.onClick(null);
        }
    }
}
