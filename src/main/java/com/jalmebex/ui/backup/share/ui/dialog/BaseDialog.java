/*
 * Base for the dialogs in this package. A subclass calls setContentLayout from its constructor,
 * which inflates the layout and then runs onSetup, initViews and onContentReady in that order as
 * hooks. The default onClick and hooks do nothing.
 */
package com.jalmebex.ui.backup.share.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.gallery.app.R;

public class BaseDialog extends Dialog implements DialogInterface, View.OnClickListener {
    protected Context context;
    protected String defaultText;
    protected TextView fromUserText;

    public BaseDialog(Context context) {
        super(context, R.style.cmcm_cloud_share_aty_enter_code_dialog);
        this.defaultText = "";
        this.context = context;
    }

    /**
     * The default setup requires from_user and closeBtn in the layout, since the results of
     * findViewById are used directly; closeBtn then dismisses the dialog.
     */
    protected void onSetup() {
        this.fromUserText = (TextView) findViewById(R.id.from_user);
        findViewById(R.id.closeBtn).setOnClickListener(new DialogDismissListener(this));
    }

    protected void setContentLayout(int layoutId) {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = layoutInflater.inflate(layoutId, (ViewGroup) null);
        addContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(inflate);
        // The hooks run after the content view is set, so findViewById can reach the layout's
        // views. Subclass fields assigned after super() but before setContentLayout are already
        // visible to them.
        onSetup();
        initViews();
        onContentReady(this.context);
    }

    protected void onContentReady(Context context) {
    }

    protected void initViews() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void show() {
        super.show();
    }
}
