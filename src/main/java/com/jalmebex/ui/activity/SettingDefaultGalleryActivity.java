/*
 * Prompts about the default gallery setting. launch stores the mode in a static field and in
 * DefaultGalleryUtil before starting the activity. initViews reads the mode to decide whether the
 * not-now option and a two-part message appear, and onKeyDown blocks back in mode 2. Showing the
 * page reports page 1.
 */
package com.jalmebex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalmebex.ui.backup.widget.FontFitTextView;
import com.jalmebex.ui.cloud.DefaultGalleryUtil;
import com.cmcm.quickpic.report.DefaultGalleryReport;

import info.quickpic.app.R;

public class SettingDefaultGalleryActivity extends Activity {
    /**
     * Static so that launch can set it before the activity exists. initViews and onKeyDown read
     * the value from the latest launch.
     */
    static int mode;
    private FontFitTextView titleText;
    private Button settingButton;
    private TextView contentText;
    private TextView notSetText;

    public static void launch(Activity context, int forceMode) {
        // A null context does nothing. Start failures are swallowed, so the mode and view action
        // may be set without the page opening.
        if (context != null) {
            mode = forceMode;
            DefaultGalleryUtil.mode = mode;
            Intent intent = new Intent(context, SettingDefaultGalleryActivity.class);
            // Reset to VIEW on each launch. SettingCleanDefaultGalleryActivity reads this value in
            // onStart.
            DefaultGalleryUtil.viewAction = "android.intent.action.VIEW";
            try {
                context.startActivity(intent);
            } catch (Exception error) {
            }
        }
    }

    private void initViews() {
        this.titleText = (FontFitTextView) findViewById(R.id.photo_trim_title_text);
        this.titleText.setText(getString(R.string.setting_defaultgallery_title));
        this.titleText.setOnClickListener(new ReportAndFinishClickListener(this));
        this.contentText = (TextView) findViewById(R.id.tvSettingDefaultGalleryContent);
        this.notSetText = (TextView) findViewById(R.id.tvTemporarilyNotSet);
        this.notSetText.setOnClickListener(new ExitClickListener(this));
        // Any mode other than 2 hides the option and keeps the layout's own message text.
        if (mode == 2) {
            this.notSetText.setVisibility(View.VISIBLE);
            this.contentText.setText(getString(R.string.setting_defaultgallery_content1) + "\n" + getString(R.string.setting_defaultgallery_content2));
        } else {
            this.notSetText.setVisibility(View.GONE);
        }
        this.settingButton = (Button) findViewById(R.id.btnSetting);
        this.settingButton.setOnClickListener(new DefaultGalleryClickListener(this));
        new DefaultGalleryReport().setActionType(1).setPage(1).report();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_defaultgallery_layout);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In mode 2 back is consumed and does nothing.
        if (keyCode != KeyEvent.KEYCODE_BACK || mode != 2) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
