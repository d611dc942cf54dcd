/*
 * Screen for users who are not yet logged in to the cloud. It offers a free-space button, an
 * invite-code link and a title menu, and it opens a turn-off dialog. onCreate inflates the layout,
 * and initViews chooses the title and builds the popup menu from the "extra_key_from" extra and a
 * preference toggle before the click listeners are attached and the entry is reported. onResume
 * closes the screen as soon as a login is found.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.base.BaseTitleActivity;
import com.jalmebex.ui.backup.login.LoginSession;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.share.giftcode.ShareCodeController;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.jalmebex.ui.backup.widget.TrimDialog;
import com.jalmebex.ui.backup.widget.menu.PopupMenu;
import com.jalmebex.ui.backup.widget.menu.TextMenuItem;
import com.graphics.icons.IconLoader;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.quickpic.report.CloudActionReport;
import com.cmcm.quickpic.report.OneTbEvent;

import info.gallery.app.R;

import java.util.ArrayList;
import java.util.List;

public class UserUnregisterActivity extends BaseTitleActivity implements View.OnClickListener{
    private ShareCodeController inviteHelper;
    private boolean cloudEnabled = false;
    private List menuItems;
    PopupMenu menuDialog;
    String menuFromKey = "is_from_menu";
    private String titleFromKey = "is_from_title";
    String fromSource;
    /**
     * Report source stored by showUnregisterDialog; it keeps its last value after the dialog
     * closes.
     */
    byte fromCode = 0;

    /**
     * Used as the name of the intent extra whose value must be "true" for the turn-off button to
     * appear.
     */
    public static String FROM_KEY_NAME = "false";

    /**
     * The title key reports event 14 with source 10; any other key reports event 28 with source
     * 11. The dialog's button listener gets both this activity and the dialog.
     */
    void showUnregisterDialog(String key) {
        byte event;

        if (TextUtils.equals(key, titleFromKey)) {
            event = 14;
            fromCode = 10;
        } else {
            event = 28;
            fromCode = 11;
        }

        CloudActionReport.report((byte) 2, (byte) 3, (byte) 7, (byte) 0);
        OneTbEvent.report((byte) 6, event, fromCode, "");

        TrimDialog trimDialog = ShareHelper.createTurnOffDialog(this);

        trimDialog.setButtonListener(new UserUnregisterDialogListener(this, trimDialog));
        trimDialog.show();
    }

    private void initViews() {
        Intent intent = getIntent();

        fromSource = intent.getStringExtra("extra_key_from");

        boolean toggle = QuickPicPreferences.getInstance().isCloudGalleryMainEnterSettingShow();

        if ("extra_from_cm_gift".equals(fromSource)) { // 从大礼包入口进入
            setTitleText(R.string.cmcm_cloud_share_info_activity_title);
        } else if ("extra_from_cm_cloud".equals(fromSource)) {
            // The turn-off title button appears only for the cloud entry when the named extra is
            // "true" and the preference toggle is on. cloudEnabled is set before initMenuButton
            // because buildMenuItems reads it.
            if (!TextUtils.equals(getIntent().getStringExtra(FROM_KEY_NAME), "true") || !toggle) {
                setTitleText(R.string.cm_cloud_title);
                initMenuButton();
            } else {
                setTitleText(R.string.cm_cloud_title);
                getBtnTitleText().setVisibility(View.VISIBLE);
                getBtnTitleText().setText(R.string.cmcm_cloud_share_turn_off);
                cloudEnabled = true;
                initMenuButton();
            }
        } else {
            setTitleText(R.string.cm_cloud_title);
            initMenuButton();
        }
    }

    /**
     * Creates the popup menu once and reuses it, but resets its items and listener on every call.
     */
    private void getBaseTitleLayout() {
        if (menuDialog == null) {
            menuDialog = new PopupMenu(this);
        }

        menuDialog.setItems(buildMenuItems());
        menuDialog.setItemSelectedListener(new UserUnregisterItemClickListener(this));
    }

    /**
     * The list is kept across calls and only appended to. When enabled, the disable item (value 2)
     * comes before the register item (value 1), and each call adds the items again.
     */
    private List buildMenuItems() {
        if (menuItems == null) {
            menuItems = new ArrayList();
        }

        if (cloudEnabled) {
            TextMenuItem item = new TextMenuItem(this, getString(R.string.photostrim_tag_guide_view_menu_item_disable_cm_cloud));

            item.itemValue = 2;

            menuItems.add(item);
        }

        TextMenuItem registerItem = new TextMenuItem(this, getString(R.string.photostrim_tag_activity_title_register_sign_in));
        registerItem.itemValue = 1;
        menuItems.add(registerItem);

        return menuItems;
    }

    private void initMenuButton() {
        getBaseTitleLayout();

        getImgBtnMenu().setVisibility(View.VISIBLE);

        Drawable menuIcon = IconLoader.load(getResources(), R.raw.ic_menu_overflow,
                ThemeHelper.getInstance(QuickApp.getInstance()).getIconColor(), getResources().getDimensionPixelSize(R.dimen.menu_icon_title_size));

        getImgBtnMenu().setImageDrawable(menuIcon);
    }

    private void initInviteHelper() {
        inviteHelper = new ShareCodeController(this, (byte) 8);
    }

    private void initClickListeners() {
        // 申请免费空间时的点击监听
        findViewById(R.id.btn_get_free).setOnClickListener(this);

        // 点击“已有邀请码”时的监听
        findViewById(R.id.tv_invtation_code).setOnClickListener(this);
    }

    /**
     * Maps the session token string to report source 12, 13 or 14; any other value, including
     * null, gives 0.
     */
    private byte getReportSource() {
        String pagesource = LoginSession.getInstance(QuickApp.getApp()).getToken();

        if (TextUtils.equals(pagesource, "report_pagesourse_for_activity_guild_cmcloud")) {
            return (byte) 12;
        } else if (TextUtils.equals(pagesource, "report_pagesourse_for_activity_guild_cmcloud_sigepage")) {
            return (byte) 13;
        } else if (TextUtils.equals(pagesource, "report_pagesourse_for_activity_guild_sigepage_activity")) {
            return (byte) 14;
        } else { // default
            return (byte) 0;
        }
    }

    @Override
    public void onMenuClick() {
        showUnregisterDialog(titleFromKey);
    }

    @Override
    public void onTitleBackClick() {
        if (menuDialog != null) {
            menuDialog.showAtTopEnd(getImgBtnMenu());
        }
    }

    @Override
    public void onTitleClick() {
        CloudActionReport.report((byte) 2, (byte) 3, (byte) 9, (byte) 0);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        CloudActionReport.report((byte) 2, (byte) 3, (byte) 10, (byte) 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_free:
                ShareHelper.openShareIntro(this, fromSource);

                CloudActionReport.report((byte) 2, (byte) 3, (byte) 5, (byte) 0);
                break;
            case R.id.tv_invtation_code:
                CloudActionReport.report((byte) 2, (byte) 3, (byte) 6, (byte) 0);
                ShareHelper.openInvite(this, fromSource);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmcm_cloud_unregister_activity);

        initViews();
        initInviteHelper();
        initClickListeners();

        // This local variable hides the string field of the same name and holds the report code
        // taken from the session token, not the intent extra.
        byte fromSource = getReportSource();
        OneTbEvent.report((byte) 6, (byte) 0, fromSource, "");
        CloudActionReport.report((byte) 1, (byte) 3, (byte) 0, (byte) 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once a login exists, the screen closes, including when the user returns to it after
        // logging in elsewhere.
        if (LoginManager.getInstance().isLoggedIn()) {
            finish();
        }
    }
}
