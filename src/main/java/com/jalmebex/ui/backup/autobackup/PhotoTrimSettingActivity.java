/*
 * Builds the auto-backup settings screen, reading the backup switch, mobile-data, charging and
 * low-battery flags from TaskPrefs and the cloud-space flags from QuickPicPreferences. It draws
 * checkboxes and radio icons in theme colours and writes each change back on click through one
 * onClick switch. A changed backup condition restarts the BackupTaskManager auto backup while
 * backup is on, and turning backup off, allowing mobile data and logging out each go through a
 * TrimDialog handled by listener classes. onCreate binds the views in getBaseTitleLayout before
 * updateViews draws into them. Leaving by back, title or menu runs notifyResultChanged, and
 * analytics reports carry a code derived from the page_from extra.
 */
package com.jalmebex.ui.backup.autobackup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.models.PowerSaveChecker;
import com.jalmebex.ui.activity.AnimationResources;
import com.jalmebex.ui.backup.base.BaseTitleActivity;
import com.jalmebex.ui.backup.loading.LoadingView;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.backup.widget.TrimDialog;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.engine.backup.CloudDataStore;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.quickpic.report.CloudActionReport;
import com.cmcm.quickpic.report.CloudEventReport;
import com.graphics.icons.RawIconDrawable;
import com.graphics.icons.IconLoader;

import com.jalmebex.PicFolder.R;

public class PhotoTrimSettingActivity extends BaseTitleActivity implements View.OnClickListener {
    TextView hideCloudSpaceView;
	/**
	 * View fields are filled by getBaseTitleLayout or initViews; autoBackupMainText and logOutView
	 * are bound again on each initViews call.
	 */
	TextView logOutView;
	TextView autoBackupMainText;
	private RelativeLayout setPwdLayout;
    private CheckBox hideCloudSpaceCheck;
    LoadingView folderBackupHelper;
    /**
     * Backup switch as it was when the screen opened; notifyResultChanged compares the current
     * value with it to decide whether to set RESULT_OK.
     */
    private boolean wasAutoBackupOn;
    private boolean wasWifiOnly;
    private boolean wasChargingRequired;
    private boolean wasLowBatteryIgnored;
    private TextView chooseFolderView;
    // 页面来源
    private int pageFrom = PageFrom.PHOTOTRIM_HOME;

    /**
     * Request code for FolderBackupActivity.
     */
    private static final int PHOTOTRIM_CHOOSE_FOLDER = 100;
    /**
     * Origin values carried in the page_from extra; getPageFromCode turns AUTO_UPLOAD into report
     * code 4, PHOTOTRIM_HOME into 5 and anything else into 0.
     */
    static class PageFrom {
        public static final int PHOTOTRIM_HOME = 0;
        public static final int AUTO_UPLOAD = 8;
    }

    private TextView setPwdView;
    CheckBox autoBackupSwitch = null;
    ImageView wifiOnlyView = null;
    ImageView allNetworkView = null;
    private TextView setPwdTipsView = null;
    private TextView hideCloudSpaceTipsView = null;
    CheckBox chargingSwitch = null;
    CheckBox lowBatterySwitch = null;
    private TextView logOutTitleView = null;
    /**
     * Copied from the hide-cloud-space flag in onCreate, which then clears a true flag so it
     * applies to one opening only.
     */
    private boolean wasHideCloudSpace = false;

    // 临时切换为禁用状态的文字颜色刷新界面，然后恢复原来的主题颜色
    final void applyTextColors() {
        // Sets the disabled colours as ThemeHelper's primary and secondary colours, repaints
        // through initViews, then gives four texts the saved primary colour back. It restores both
        // theme colours at the end so later ThemeHelper readers get the normal values. updateViews
        // calls this in place of initViews when the backup switch is off.
        ThemeHelper themeHelper = ThemeHelper.getInstance(this);
        int prevTextColor = themeHelper.getPrimaryTextColor();
        int prevHintColor = themeHelper.getSecondaryTextColor();
        themeHelper.setSecondaryTextColor(themeHelper.getDisabledSecondaryTextColor());
        themeHelper.setPrimaryTextColor(themeHelper.getDisabledPrimaryTextColor());
        initViews();
        logOutView.setTextColor(prevTextColor);
        setPwdView.setTextColor(prevTextColor);
        hideCloudSpaceView.setTextColor(prevTextColor);
        autoBackupMainText.setTextColor(prevTextColor);
        themeHelper.setSecondaryTextColor(prevHintColor);
        themeHelper.setPrimaryTextColor(prevTextColor);
    }
    /**
     * Charging and low battery are stored as ChargingNotRequired and LowBatteryPaused, so the
     * negations give the state their checkboxes show. readPageFrom runs first, so pageFrom is set
     * before any report.
     */
    private void loadSettings() {
        readPageFrom();
        wasAutoBackupOn = TaskPrefs.getInstance().isBackupSwitch();
        wasWifiOnly = TaskPrefs.getInstance().isMobileDataAllowed();
        wasChargingRequired = !TaskPrefs.getInstance().isChargingNotRequired();
        wasLowBatteryIgnored = !TaskPrefs.getInstance().isLowBatteryPaused();
    }
    /**
     * Without an intent, or without the extra, pageFrom stays PHOTOTRIM_HOME.
     */
    private void readPageFrom() {
        final Intent intent = getIntent();
        if (null != intent) {
            this.pageFrom = intent.getIntExtra("page_from", PageFrom.PHOTOTRIM_HOME);
        }
    }
    /**
     * Redraws every control from TaskPrefs. With the backup switch off, the network radios and
     * power checkboxes get the disabled icon colour and lose their click listener, and
     * applyTextColors dims the texts; with it on, initViews gives the normal text colours. The
     * hide-cloud-space box is checked when cloud space is not shown.
     */
    private void updateViews() {
		final boolean autoBackup = TaskPrefs.getInstance().isBackupSwitch();
		LogUtils.logDebug(LogModule.backup, "updateViews 设置页面自动备份开关 ： " + (autoBackup ? "开" : "关"));
		updateHideCloudSpace(!QuickPicPreferences.getInstance().isCloudSpaceShown());
		updateCheckBox(autoBackupSwitch, autoBackup);
		final boolean wifiOnly = TaskPrefs.getInstance().isMobileDataAllowed();
		// The all-network radio is on when isMobileDataAllowed is true and the Wi-Fi-only radio is
		// on when it is false, so exactly one is selected.
		updateRadio(allNetworkView, autoBackup, wifiOnly);
		updateRadio(wifiOnlyView, autoBackup, !wifiOnly);
		final boolean notWifiOnly = !TaskPrefs.getInstance().isChargingNotRequired();
		updateCheckBoxEnabled(chargingSwitch, autoBackup, notWifiOnly);
		final boolean ignoreLowBattery = !TaskPrefs.getInstance().isLowBatteryPaused();
		updateCheckBoxEnabled(lowBatterySwitch, autoBackup, ignoreLowBattery);
        if (TaskPrefs.getInstance().isBackupSwitch()) {
            initViews();
        } else {
            applyTextColors();
        }
	}

    /**
     * Only a changed backup switch sets RESULT_OK, with an empty intent; otherwise the result
     * stays at whatever was last set, RESULT_CANCELED by default. finish() runs in both cases.
     */
    final void notifyResultChanged() {
        if (TaskPrefs.getInstance().isBackupSwitch() != wasAutoBackupOn) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Menu and title taps leave through notifyResultChanged as the back key does, so the caller
     * learns of a switch change on those exits too.
     */
    @Override
    public void onMenuClick() {
        super.onMenuClick();
        notifyResultChanged();
    }

    @Override
    public void onTitleClick() {
        super.onTitleClick();
        notifyResultChanged();
    }

    /**
     * Draws controls that depend on the backup switch. enabled picks the normal or disabled icon
     * colour and whether the box takes clicks, and checked picks the on or off drawable. Both
     * icons are loaded at check_box_size on every call; disabling clears the listener and calls
     * setEnabled(false) so taps do nothing.
     */
    void updateCheckBoxEnabled(CheckBox view, boolean enabled, boolean checked) {
        if (view != null) {
            final Resources resources = getResources();
            final int imageColor = enabled ? ThemeHelper.getInstance(this).getIconColor() : ThemeHelper.getInstance(this).getDisabledIconColor();
            final int checkSize = resources.getDimensionPixelSize(R.dimen.check_box_size);
            final RawIconDrawable onDrawable = IconLoader.load(resources, R.raw.ic_button_check_on, imageColor, checkSize);
            final RawIconDrawable offDrawable = IconLoader.load(resources, R.raw.ic_button_check_off, imageColor, checkSize);
            view.setButtonDrawable(checked ? onDrawable : offDrawable);
            view.setChecked(checked);
            if (enabled) {
                view.setOnClickListener(this);
                view.setEnabled(true);
            } else {
                view.setOnClickListener(null);
                view.setEnabled(false);
            }
        }
    }

    /**
     * Draws a box that stays active, the main switch or the hide-cloud-space box, in the normal
     * icon colour; its listener and enabled state are left as they are.
     */
    final void updateCheckBox(CheckBox view, boolean checked) {
        if (view != null) {
            final Resources resources = getResources();
            final int imageColor = ThemeHelper.getInstance(this).getIconColor();
            final int checkSize = resources.getDimensionPixelSize(R.dimen.check_box_size);
            final RawIconDrawable onDrawable = IconLoader.load(resources, R.raw.ic_button_check_on, imageColor, checkSize);
            final RawIconDrawable offDrawable = IconLoader.load(resources, R.raw.ic_button_check_off, imageColor, checkSize);
            view.setButtonDrawable(checked ? onDrawable : offDrawable);
            view.setChecked(checked);
        }
    }

    /**
     * An ImageView has no checked state, so selection exists only as the on or off drawable, which
     * both branches set the same way; disabling only removes the click listener.
     */
    void updateRadio(ImageView view, boolean enabled, boolean checked) {
        if (view != null) {
            final Resources resources = getResources();
            final int imageColor = enabled ? ThemeHelper.getInstance(this).getIconColor() : ThemeHelper.getInstance(this).getDisabledIconColor();
            final int checkSize = resources.getDimensionPixelSize(R.dimen.check_box_size);
            final RawIconDrawable onDrawable = IconLoader.load(resources, R.raw.ic_button_radio_on, imageColor, checkSize);
            final RawIconDrawable offDrawable = IconLoader.load(resources, R.raw.ic_button_radio_off, imageColor, checkSize);
            if (enabled) {
                view.setImageDrawable(checked ? onDrawable : offDrawable);
                view.setOnClickListener(this);
            } else {
                view.setImageDrawable(checked ? onDrawable : offDrawable);
                view.setOnClickListener(null);
            }
        }
    }

    final void updateHideCloudSpace(boolean checked) {
        updateCheckBox(hideCloudSpaceCheck, checked);
    }


	/**
	 * 101 is the code ConfirmFolderListener sets after a non-empty selection, so the success toast
	 * appears only then; other results and request codes are ignored.
	 */
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 switch (requestCode) {
		 case PHOTOTRIM_CHOOSE_FOLDER:
			 if (resultCode == 101) {
				 ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_setting_activity_choose_folders_set_successfully));
			 }
			 break;
		 }
	 }

    private static Intent createIntent(Context context) {
        return new Intent(context, PhotoTrimSettingActivity.class);
    }

    /**
     * Returns true once startActivityForResult returns; any exception while building or starting
     * the intent is swallowed and gives false. pageFrom later selects the report code through
     * getPageFromCode.
     */
    public static boolean startFromPage(Activity activity, int pageFrom, int requestCode) {
        boolean success = false;
        try {
            Intent intent = createIntent(activity);
            intent.putExtra("page_from", pageFrom);
            activity.startActivityForResult(intent, requestCode);
            success = true;
        } catch (Exception e) {
            // 启动失败时返回 false
        }
        return success;
    }

    /**
     * Draws both radios as a pair and saves the choice. With backup on, it cancels and restarts
     * the auto backup so the running schedule picks up the new network setting.
     */
    void applyAllNetwork(boolean allNetwork) {
        final boolean autoBackup = TaskPrefs.getInstance().isBackupSwitch();
        updateRadio(allNetworkView, autoBackup, allNetwork);
        updateRadio(wifiOnlyView, autoBackup, !allNetwork);
        TaskPrefs.getInstance().setMobileDataAllowed(allNetwork);
        if (autoBackup) {
            BackupTaskManager.getInstance(QuickApp.getInstance()).cancelAutoBackup();
            BackupTaskManager.getInstance(QuickApp.getInstance()).startAutoBackup();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves every control, and the view id picks the action.
        switch (v.getId()) {
		case R.id.photostrim_settings_auto_backup_switch: {
			final boolean switchBefore = TaskPrefs.getInstance().isBackupSwitch();
			// 显示确认对话框， 仅在开关从开变关时显示
			final boolean needConfirm = switchBefore;

			// Turning the switch off is left to DisableBackupListener on the dialog's buttons.
			if (needConfirm) {
				TrimDialog switchDialog = new TrimDialog(this);
				switchDialog.setTitle(getString(R.string.photostrim_tag_disable_auto_backup));
				switchDialog.setContentTopText(getString(R.string.photostrim_tag_disable_auto_backup_msg));
				switchDialog.setContentBottomText(null);
				switchDialog.setContentBottomVisibility(View.GONE);
				switchDialog.setLeftButtonText(getString(R.string.photostrim_tag_disable_auto_backup_no));
				switchDialog.setRightButtonText(getString(R.string.photostrim_tag_disable_auto_backup_yes));
				switchDialog.setButtonListener(new DisableBackupListener(this, switchDialog));
				switchDialog.show();
			} else {
				// With the switch off, the tap turns backup on at once. initViews then puts back
				// the normal text colours that applyTextColors had dimmed, and the reports follow.
				enableAutoBackup();
                initViews();
                reportStatAutoBackupOn();

				//打点：开启自动备份按钮
				CloudEventReport.report(CloudEventReport.PAGE_4, CloudEventReport.ACTION_3, CloudEventReport.STATUS_3);
			}
		}
		break;
		case R.id.rl_set_pwd: {
			togglePwd();
		}
		break;
		case R.id.cb_hide_cloud_space: {
			onHideCloudSpaceClick();
		}
		break;
		case R.id.tv_choose_folder_backup: {
			if (TaskPrefs.getInstance().isBackupSwitch()) {
				// The folder screen opens only while auto backup is on; otherwise the tap does
				// nothing.
				FolderBackupActivity.start(this, 1, PHOTOTRIM_CHOOSE_FOLDER);

				//打点：选择备份文件夹人口
				CloudEventReport.report(CloudEventReport.PAGE_4, CloudEventReport.ACTION_11, CloudEventReport.STATUS_0);
			}
		}
		break;
		case R.id.iv_auto_backup_only_in_charging_switch:
		// Reachable only while the charging box is enabled, since a disabled box has no listener.
		toggleChargingOnly();
		break;
		case R.id.iv_settings_auto_backup_low_battery_switch:
		toggleLowBattery();
		break;
		case R.id.iv_wifi_only: {
			// 切换回仅 Wi-Fi 备份
			if (TaskPrefs.getInstance().isMobileDataAllowed()) {
				applyAllNetwork(false);
			}
		}
		break;
		case R.id.iv_all_network: {
			// 切换到使用移动网络备份
			if (!TaskPrefs.getInstance().isMobileDataAllowed()) {
				TrimDialog trimDialogAllData = new TrimDialog(this);
				trimDialogAllData.setTitle(getString(R.string.photostrim_tag_auto_backup_str_tips));
                trimDialogAllData.setContentTopText(Html.fromHtml(getString(R.string.photostrim_tag_auto_backup_mobile_data_tip)));
				trimDialogAllData.setContentBottomText(getString(R.string.photostrim_tag_auto_backup_mobile_data_tip_confirm));
				trimDialogAllData.setLeftButtonText(getString(R.string.photostrim_tag_auto_backup_mobile_data_no));
				trimDialogAllData.setRightButtonText(getString(R.string.photostrim_tag_auto_backup_mobile_data_yes));
				trimDialogAllData.setButtonListener(new KeepBackupListener(this, trimDialogAllData));
				trimDialogAllData.show();
			}
		}
		break;
		case R.id.tv_log_out_title:
			// The log-out report is sent on the tap, whatever the dialog answer turns out to be.
			showLogOutDialog();
			reportStatLogOut();
		break;
		}
	}

    /**
     * Runs from onStart, so the label follows the stored password state each time the screen
     * becomes visible.
     */
    private void updatePwdText() {
        if (PowerSaveChecker.hasPassword(this)) {
            setPwdView.setText(R.string.cancel_cloud_space_pwd);
        } else {
            setPwdView.setText(R.string.set_cloud_space_pwd);
        }
    }

    /**
     * Each reportStat method calls CloudActionReport.report with fixed leading bytes and the
     * page-origin code from getPageFromCode as the last argument.
     */
    private void reportStatAutoBackupOn() {
        CloudActionReport.report((byte) 2, (byte) 7, (byte) 21, getPageFromCode());
    }

    private void showLogOutDialog() {
        TrimDialog dialog = new TrimDialog(this);
        dialog.setTitle(getString(R.string.photostrim_tag_logout_dialog_title));
        dialog.setContentTopText(getString(R.string.photostrim_tag_logout_dialog_content));
        dialog.setContentBottomText(getString(R.string.photostrim_tag_logout_dialog_sub_content));
        dialog.setLeftButtonText(getString(R.string.photostrim_tag_logout_dialog_btn_cancel));
        dialog.setRightButtonText(getString(R.string.photostrim_tag_logout_dialog_btn_exit));
        dialog.setButtonListener(new LoginClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Each call starts a new thread running LoginFetchTask off the main thread; the thread is not
     * tied to the activity and can outlive it.
     */
    final void logOutInBackground() {
        Thread thread = new Thread(new LoginFetchTask(this));
        thread.start();
    }

    /**
     * Flips LowBatteryPaused and draws the box checked when not paused: a stored false becomes
     * true, and the box is drawn unchecked. A running auto backup is restarted with the new value.
     */
    private void toggleLowBattery() {
        final boolean autoBackup = TaskPrefs.getInstance().isBackupSwitch();
        final boolean ignoreLowBattery = TaskPrefs.getInstance().isLowBatteryPaused();
        final boolean ignoreLowBatteryAfter = !ignoreLowBattery;
        TaskPrefs.getInstance().setLowBatteryPaused(ignoreLowBatteryAfter);
        final boolean checked = !ignoreLowBatteryAfter;
        updateCheckBoxEnabled(lowBatterySwitch, autoBackup, checked);
        if (autoBackup) {
            BackupTaskManager.getInstance(QuickApp.getInstance()).cancelAutoBackup();
            BackupTaskManager.getInstance(QuickApp.getInstance()).startAutoBackup();
        }
    }

    /**
     * Flips ChargingNotRequired and draws the box checked when charging is required: a stored true
     * becomes false, and the box is drawn checked. A running auto backup is restarted.
     */
    private void toggleChargingOnly() {
        final boolean autoBackup = TaskPrefs.getInstance().isBackupSwitch();
        final boolean wifiOnly = TaskPrefs.getInstance().isChargingNotRequired();
        final boolean wifiOnlyAfter = !wifiOnly;
        TaskPrefs.getInstance().setChargingNotRequired(wifiOnlyAfter);
        final boolean checked = !wifiOnlyAfter;
        updateCheckBoxEnabled(chargingSwitch, autoBackup, checked);
        if (autoBackup) {
            BackupTaskManager.getInstance(QuickApp.getInstance()).cancelAutoBackup();
            BackupTaskManager.getInstance(QuickApp.getInstance()).startAutoBackup();
        }
    }

    // 设置或取消隐藏云端照片空间密码
    private void togglePwd() {
        // needsPassword decides the branch: set a password and report it, or clear the existing
        // one.
        PowerSaveChecker powerSaveChecker = new PowerSaveChecker(this);
        if (PowerSaveChecker.needsPassword(this)) {
            powerSaveChecker.setPassword();
            reportStatSetPwd();
        } else {
            powerSaveChecker.clearPassword();
            reportStatAutoBackupOff();
        }
	}

    private void reportStatHideCloudOff() {
        CloudActionReport.report((byte) 2, (byte) 7, (byte) 23, getPageFromCode());
    }

    private void onHideCloudSpaceClick() {

        // A CheckBox toggles itself before its click listener runs, so isChecked here is the state
        // the user just chose.
        if (hideCloudSpaceCheck.isChecked()) {
            PowerSaveChecker powerSaveChecker = new PowerSaveChecker(
                    PhotoTrimSettingActivity.this);
            powerSaveChecker.hideCloudSpace();
            powerSaveChecker.setStateListener(new AutoBackupStateListener(this));
        } else {
            QuickPicPreferences.getInstance().setCloudSpaceShown(true);
            updateHideCloudSpace(false);
            reportStatHideCloudOff();
        }
        // Both branches end with the box drawn unchecked, whatever isChecked was.
        updateHideCloudSpace(false);
    }

	/**
	 * Looks up the views on every call and paints them from ThemeHelper. It assigns
	 * autoBackupMainText and logOutView, which applyTextColors uses right after calling this.
	 * chooseFolderView must already be bound by getBaseTitleLayout.
	 */
	public void initViews() {
        final View switchContainer = findViewById(R.id.switch_container);
        autoBackupMainText = (TextView) findViewById(R.id.auto_backup_main_text);
        final TextView splitLine1d = (TextView) findViewById(R.id.line1);
        final TextView backupNetworkTitle = (TextView) findViewById(R.id.tv_network_setting_title);
        final TextView connectWifiDetailTextView = (TextView) findViewById(R.id.open_wifi_detail_textview);
        final TextView connectWifiDetailTextView1 = (TextView) findViewById(R.id.open_wifi_detail);
        final TextView splitLine3d = (TextView) findViewById(R.id.line3);
        final TextView backupPowerTitle = (TextView) findViewById(R.id.tv_power_setting_title);
        final TextView backupInLowBattery = (TextView) findViewById(R.id.tv_back_up_low_battery);
        final TextView backupInCharging = (TextView) findViewById(R.id.tv_back_up_only_in_charging);
        logOutView = (TextView) findViewById(R.id.tv_log_out_title);
        RelativeLayout logOutContent = (RelativeLayout) findViewById(R.id.log_out_content);
        final TextView splitLine4d = (TextView) findViewById(R.id.line4);
        final View splitLine5 = findViewById(R.id.line5);
        final RelativeLayout baseContainer = (RelativeLayout) findViewById(R.id.base_container);

		// Containers take the item or page background and the divider lines take the divider
		// colour, each read again from ThemeHelper.
		logOutContent.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getContext())
				.getItemBackgroundColor());
		switchContainer.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getContext())
				.getItemBackgroundColor());
		baseContainer.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getContext())
				.getBackgroundColor());

        splitLine1d.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getContext())
                .getDividerColor());
		splitLine3d.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getContext())
				.getDividerColor());
		splitLine4d.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getContext())
				.getDividerColor());
		splitLine5.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getContext())
				.getDividerColor());

		autoBackupMainText.setTextColor(ThemeHelper.getInstance(QuickApp.getContext())
				.getPrimaryTextColor());

        backupNetworkTitle.setTextColor(ThemeHelper.getInstance(QuickApp.getContext())
                .getPrimaryTextColor());
        chooseFolderView.setTextColor(ThemeHelper.getInstance(QuickApp.getContext())
                .getPrimaryTextColor());
		logOutView.setTextColor(ThemeHelper.getInstance(QuickApp.getContext())
				.getPrimaryTextColor());

        backupPowerTitle.setTextColor(ThemeHelper.getInstance(QuickApp.getContext())
                .getPrimaryTextColor());
        connectWifiDetailTextView.setTextColor(ThemeHelper.getInstance(QuickApp.getContext())
                .getSecondaryTextColor());
        connectWifiDetailTextView1.setTextColor(ThemeHelper.getInstance(QuickApp.getContext())
                .getSecondaryTextColor());
        backupInLowBattery.setTextColor(ThemeHelper.getInstance(QuickApp.getContext())
                .getSecondaryTextColor());
        backupInCharging.setTextColor(ThemeHelper.getInstance(QuickApp.getContext())
                .getSecondaryTextColor());
	}

    /**
     * Computes the new switch value as the negation of the current one, which is true on the only
     * call path, where the switch is off. It then draws all controls enabled, passes the value to
     * BackupTaskManager, forces a CloudDataStore refresh and shows the enabled toast.
     */
    private void enableAutoBackup() {
        final boolean autoBackup = !TaskPrefs.getInstance().isBackupSwitch();
        final boolean wifiOnly = TaskPrefs.getInstance().isMobileDataAllowed();
        final boolean chargingOnly = !TaskPrefs.getInstance().isChargingNotRequired();
        final boolean ignoreLowBattery = !TaskPrefs.getInstance().isLowBatteryPaused();
        updateCheckBox(autoBackupSwitch, autoBackup);
        updateCheckBoxEnabled(chargingSwitch, autoBackup, chargingOnly);
        updateCheckBoxEnabled(lowBatterySwitch, autoBackup, ignoreLowBattery);
        updateRadio(allNetworkView, autoBackup, wifiOnly);
        updateRadio(wifiOnlyView, autoBackup, !wifiOnly);
        // The value reaches BackupTaskManager.setAutoBackupEnabled; the TaskPrefs switch is not
        // written directly here.
        BackupTaskManager.getInstance(QuickApp.getInstance()).setAutoBackupEnabled(QuickApp.getInstance(), autoBackup);
        CloudDataStore.getInstance().forceRefresh();
        ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_enable_auto_backup));
    }
    private byte getPageFromCode() {
        if (pageFrom == PageFrom.AUTO_UPLOAD)
            return (byte) 4;
        else if (pageFrom == PageFrom.PHOTOTRIM_HOME)
            return (byte) 5;
        return (byte) 0;
    }

    final void reportStatHideCloudSpaceOn() {
        CloudActionReport.report((byte) 2, (byte) 7, (byte) 20, getPageFromCode());
    }

    final void reportStatChoosePage() {
        reportStatHideCloudSpaceOn();
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		LogUtils.logInfo(LogModule.backup, "PhotoTrimSettingActivity -> onCreate()");

        // The theme is set before setContentView so the layout inflates with it.
        // getBaseTitleLayout binds the views before updateViews draws into them, and loadSettings
        // reads page_from before reportStatPageOpen uses it.
        setTheme(AnimationResources.getThemeId(AnimationResources.SETTING_THEME));
		setContentView(R.layout.photostrim_tag_activity_setting);
		getBaseTitleLayout();
        loadSettings();
		updateViews();

        reportStatPageOpen();
		wasHideCloudSpace = QuickPicPreferences.getInstance().isHideCloudSpaceFlag();
		if (wasHideCloudSpace) {
			QuickPicPreferences.getInstance().setHideCloudSpaceFlag(false);
		}

		folderBackupHelper = new LoadingView(this);
    }

    /**
     * Binds every view that the clicks and redraws use and registers this activity as their click
     * listener; the network and power controls can lose that listener again when updateViews draws
     * them disabled.
     */
    private void getBaseTitleLayout() {
        getTitleTextView().setText(R.string.photostrim_tag_setting_auto_backup_title);

        setPwdLayout = (RelativeLayout) findViewById(R.id.rl_set_pwd);
        setPwdLayout.setOnClickListener(this);
        setPwdLayout.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getContext()).getItemBackgroundColor());

        setPwdView = (TextView) findViewById(R.id.tv_set_pwd);
        setPwdView.setTextColor(ThemeHelper.getInstance(QuickApp.getContext()).getPrimaryTextColor());

        setPwdTipsView = (TextView) findViewById(R.id.Tv_set_pwd_tips);

        final View hideCloudSpaceLayout = findViewById(R.id.rl_hide_cloud_space);
        hideCloudSpaceLayout.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getContext()).getItemBackgroundColor());

        hideCloudSpaceView = (TextView) findViewById(R.id.tv_hide_cloud_space);
        hideCloudSpaceCheck = (CheckBox) findViewById(R.id.cb_hide_cloud_space);
        hideCloudSpaceCheck.setOnClickListener(this);
        hideCloudSpaceView.setTextColor(ThemeHelper.getInstance(QuickApp.getContext()).getPrimaryTextColor());

        hideCloudSpaceTipsView = (TextView) findViewById(R.id.Tv_hide_cloud_space_tips);

        autoBackupSwitch = (CheckBox) findViewById(R.id.photostrim_settings_auto_backup_switch);
        autoBackupSwitch.setOnClickListener(this);

        wifiOnlyView = (ImageView) findViewById(R.id.iv_wifi_only);
        wifiOnlyView.setOnClickListener(this);

        allNetworkView = (ImageView) findViewById(R.id.iv_all_network);
        allNetworkView.setOnClickListener(this);

        chargingSwitch = (CheckBox) findViewById(R.id.iv_auto_backup_only_in_charging_switch);
        chargingSwitch.setOnClickListener(this);

        lowBatterySwitch = (CheckBox) findViewById(R.id.iv_settings_auto_backup_low_battery_switch);
        lowBatterySwitch.setOnClickListener(this);

        chooseFolderView = (TextView) findViewById(R.id.tv_choose_folder_backup);
        chooseFolderView.setOnClickListener(this);

        logOutTitleView = (TextView) findViewById(R.id.tv_log_out_title);
        logOutTitleView.setOnClickListener(this);

		// 首页隐藏空间 打开后，第一次进来显示tips。tips显示后再进入自动备份设置页面就不显示了。
		if (QuickPicPreferences.getInstance().shouldShowHideSpaceTips()) {
			setPwdTipsView.setVisibility(View.VISIBLE);
			hideCloudSpaceTipsView.setVisibility(View.VISIBLE);
			QuickPicPreferences.getInstance().setShowHideSpaceTips(false);
		}
    }

    private void reportStatPageOpen() {
        CloudActionReport.report((byte) 1, (byte) 7, (byte) 0, getPageFromCode());
    }

    private void reportStatSetPwd() {
        CloudActionReport.report((byte) 2, (byte) 7, (byte) 22, getPageFromCode());
    }

    final void reportStatLogOutConfirm() {
        CloudActionReport.report((byte) 2, (byte) 7, (byte) 24, getPageFromCode());
    }

    private void reportStatLogOut() {
        CloudActionReport.report((byte) 2, (byte) 7, (byte) 25, getPageFromCode());
    }

    private void reportStatAutoBackupOff() {
        CloudActionReport.report((byte) 2, (byte) 7, (byte) 19, getPageFromCode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
		// Reports a page view on every resume, with a status that reflects the backup switch at
		// that moment.
		final byte state = TaskPrefs.getInstance().isBackupSwitch() ? CloudEventReport.STATUS_2 : CloudEventReport.STATUS_3;
		CloudEventReport.report(CloudEventReport.PAGE_4, CloudEventReport.ACTION_0, state);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updatePwdText();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // notifyResultChanged sets the result and calls finish before the default back handling
        // runs, and any exception from that handling is swallowed.
        notifyResultChanged();
        try {
            super.onBackPressed();
        } catch (Exception ex) {
            // ignore any exception
        }
    }
}
