/*
 * Shows which app is currently the default for opening images, with a button handled by
 * ApplyDefaultClickListener. onCreate binds the views, loads the default app's icon and name, and
 * reports page 2. When the activity returns to view with pendingCheck set, onStart checks the
 * default again. It then either shows a failure toast or marks the prompt done, finishes and
 * reports page 3.
 */
package com.jalmebex.ui.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmebex.ui.backup.appicon.AppIconLoader;
import com.jalmebex.ui.backup.widget.FontFitTextView;
import com.jalmebex.ui.cloud.DefaultGalleryUtil;
import com.cmcm.quickpic.report.DefaultGalleryReport;

import info.quickpic.app.R;

public class SettingCleanDefaultGalleryActivity extends Activity {
    private FontFitTextView titleText;
    private Button settingButton;
    private ImageView appIcon;
    private TextView appName;
    /**
     * Package found in loadDefaultApp for the chosen action.
     */
    String defaultPackage;
    /**
     * One-shot flag that onStart clears before checking, so each setting triggers a single check.
     */
    boolean pendingCheck;

    private void initViews() {
        this.titleText = (FontFitTextView) findViewById(R.id.photo_trim_title_text);
        this.titleText.setText(getString(R.string.setting_defaultgallery_title));
        this.titleText.setOnClickListener(new FinishGalleryClickListener(this));
        this.settingButton = (Button) findViewById(R.id.btnSetting);
        this.settingButton.setOnClickListener(new ApplyDefaultClickListener(this));
        this.appIcon = (ImageView) findViewById(R.id.ivApp);
        this.appName = (TextView) findViewById(R.id.tvAppName);
    }

    private void loadDefaultApp() {
        String action = "android.intent.action.VIEW";
        // VIEW stays the action unless it has no other handler and the get-content action does.
        // Only then is the latter used.
        if (DefaultGalleryUtil.hasOtherHandler("android.intent.action.VIEW")) {
            action = "android.intent.action.VIEW";
        } else if (DefaultGalleryUtil.hasOtherHandler(DefaultGalleryUtil.getContentAction)) {
            action = DefaultGalleryUtil.getContentAction;
        }
        this.defaultPackage = DefaultGalleryUtil.getDefaultPackage(action);
        Pair info = AppIconLoader.loadPackageIcon(this.defaultPackage);
        // With no icon info, the icon and name views keep their layout contents.
        if (info != null) {
            this.appIcon.setImageDrawable((Drawable) info.first);
            this.appName.setText((CharSequence) info.second);
        }
        new DefaultGalleryReport().setActionType(1).setPage(2).report();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_clean_defaultgallery_layout);
        initViews();
        loadDefaultApp();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.pendingCheck) {
            this.pendingCheck = false;
            String packageName = DefaultGalleryUtil.getDefaultPackage(DefaultGalleryUtil.viewAction);
            // An empty name or the package "android" counts as no default left. Any other package
            // means clearing failed, so the toast shows and the activity stays open.
            if (!TextUtils.isEmpty(packageName) && !packageName.equals("android")) {
                showToast(R.string.setting_clean_defaultgallery_fail);
                return;
            }
            DefaultGalleryUtil.galleryPrompted = true;
            // finish only schedules the close, so the page 3 report below still runs.
            finish();
            new DefaultGalleryReport().setActionType(1).setPage(3).report();
        }
    }
}
