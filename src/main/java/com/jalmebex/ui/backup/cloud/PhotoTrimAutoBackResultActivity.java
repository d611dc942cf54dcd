/*
 * Shows the result screen after an automatic backup as a list of cards. setupToolbar copies the
 * backup date and first-finish flag from the launching intent into fields, initViews assembles the
 * cards from picture queries and preferences, and createMenuListener wraps them in a CardAdapter,
 * sets the date text and attaches the header. Every onResume either finishes, when the backup
 * switch is off, or rebuilds the list and reports a page event. When a FolderCard was added it is
 * kept so that onDestroy can resume auto backup through its folder scanner.
 */
package com.jalmebex.ui.backup.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalmebex.invite.notify.InviteNotiHelper;
import com.jalmebex.ui.backup.cloud.card.AutoBackupCard;
import com.jalmebex.ui.backup.cloud.card.AutoBackupSuccessCard;
import com.jalmebex.ui.backup.cloud.card.CardAdapter;
import com.jalmebex.ui.backup.cloud.card.FiveStarCard;
import com.jalmebex.ui.backup.cloud.card.FolderCard;
import com.jalmebex.ui.backup.widget.TrimDialog;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.backup.PhotoTrimState;
import com.cmcm.cloud.engine.backup.PictureGroupManager;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.quickpic.report.CloudEventReport;
import com.cmcm.quickpic.report.NotifyReport;

import com.jalmebex.PicFolder.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoTrimAutoBackResultActivity extends BackupBaseActivity implements View.OnClickListener {

	/**
	 * Set only by addCardItem, so it stays null when the choose-folder card preference is off;
	 * onDestroy checks for that.
	 */
	FolderCard autoBackupCard;
	List items;
	CardAdapter listAdapter;
	private long backupDate = 0;
	private boolean firstTimeFinish;
	private byte bannerType;


	/**
	 * REORDER_TO_FRONT brings an existing instance forward, so a repeat launch delivers its extras
	 * through onNewIntent rather than onCreate.
	 */
	public static Intent createIntent(Context context, long backupDate, boolean isFirstTimeFinish) {
		Intent intent = new Intent(context, PhotoTrimAutoBackResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("auto_backup_date", backupDate);
		intent.putExtra("auto_backup_is_first_time_finish", isFirstTimeFinish);
		return intent;
	}

	/**
	 * Shows a one-button information dialog for request 100: result code 100 and 101 pick
	 * different titles, and any other code leaves the title blank.
	 */
	private void setLoadingWidth(int resultCode) {
		String title = "";
		String contentText = getString(R.string.photostrim_tag_setting_activity_choose_folders_tips_content);
		String btnOkText = getString(R.string.photostrim_tag_dialog_btn_got_it);

		switch (resultCode) {
			case 100:
				title = getString(R.string.photostrim_tag_setting_activity_choose_folders_tips);
				break;
			case 101:
				title = getString(R.string.photostrim_tag_setting_activity_choose_folders_set_successfully);
				break;
		}

		final TrimDialog dialog = new TrimDialog(this);
		dialog.setTitle(title);
		dialog.setContentTopText(contentText);
		dialog.setRightButtonText(btnOkText);
		dialog.setLeftButtonVisibility(View.GONE);
		dialog.setContentBottomVisibility(View.GONE);
		dialog.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setupToolbar();
		createMenuListener();
		setupMenu();
	}

	/**
	 * Without an intent the fields keep their values; a missing extra gives date 0 and
	 * firstTimeFinish false, which selects the regular-backup layout.
	 */
	private void setupToolbar() {
		Intent intent = getIntent();
		if (null != intent) {
			backupDate = intent.getLongExtra("auto_backup_date", 0);
			firstTimeFinish = intent.getBooleanExtra("auto_backup_is_first_time_finish", false);
		}

	}

	/**
	 * Builds a new card list and adapter on every call; the header-count check keeps the header
	 * from being added again on later onResume calls.
	 */
	private void createMenuListener() {
		listAdapter = new CardAdapter(initViews());
		dateView.setText(formatDate(backupDate));
		// the header is only shown for a regular (not first) auto backup
		if (!firstTimeFinish && listView.getHeaderViewsCount() == 0) {
			listView.addHeaderView(headerView, null, false);
		}
		listView.setAdapter(listAdapter);
	}

	private void setupMenu() {
		// Report type 2 for a first-finish result, 3 for any other.
		int type = firstTimeFinish ? 2 : 3;
		NotifyReport.reportTypeTwo(type);
	}

	/**
	 * The page chosen here is stored in bannerType and sent as the page of the report.
	 */
	private void reportStats() {
		if (firstTimeFinish) {
			bannerType = CloudEventReport.PAGE_5;
		} else {
			bannerType = CloudEventReport.PAGE_6;
		}
		CloudEventReport.report(bannerType,
				CloudEventReport.ACTION_0, CloudEventReport.STATUS_0);
	}

	@Override
	public void onClick(final View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.bottom_btn:
				CloudEventReport.report(CloudEventReport.PAGE_7,
						CloudEventReport.ACTION_5, CloudEventReport.STATUS_0);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onCreate only reads extras and reports; the card list is first built in onResume, which
		// Android always runs after onCreate.
		super.onCreate(savedInstanceState);

		setupToolbar();
		buildMenuItems();
		setupMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The card exists only when addCardItem ran, so auto backup is resumed only in that case.
		if (null != autoBackupCard) {
			autoBackupCard.getFolderScanner().resumeAutoBackup();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 100:
				setLoadingWidth(resultCode);
				break;
		}
	}

	private void buildMenuItems() {

	}

	/**
	 * Adds the type 1 star card only when countAllPicturesLong(5) is non-zero.
	 */
	private void addPendingItem() {
		long num = PictureQuery.getInstance().countAllPicturesLong(5);
		if (0 != num) {
			items.add(new FiveStarCard(this, 1));
		}
	}

	private void addCardItem() {
		autoBackupCard = new FolderCard(this);
		items.add(autoBackupCard);
		// The click listener is set on the card's view after the card is already in the list.
		autoBackupCard.getView().setOnClickListener(new RemoveItemClickListener(this));
	}

	/**
	 * First finish: shows the auto-backup success count with at most four pictures from the last
	 * group section, so 10 successes load 4 and 3 load 3. Otherwise it counts records, loads at
	 * most four, and compares that count with countAllPictures(5): 8 records against 3 picks
	 * showFirstBackupResult, while 3 records against 8 picks showSecondBackupResult.
	 */
	private AutoBackupCard buildStatsItem() {
		AutoBackupSuccessCard cardItem = null;

		if (firstTimeFinish) {
			final int successCount = PhotoTrimState.getAutoBackupSuccessCount();
			cardItem = new AutoBackupSuccessCard(this, this);
			List<Picture> slice;
			if (successCount > 4) {
				slice = PictureGroupManager.getLastSection().loadPicturePage(0, Long.MAX_VALUE, 0, 4, null);
			} else {
				slice = PictureGroupManager.getLastSection().loadPicturePage(0, Long.MAX_VALUE, 0, successCount, null);
			}
			cardItem.showFirstBackupResult(successCount, slice);
		} else {
			final int everyCount = PictureQuery.getInstance().countRecords();
			List<Picture> slice;
			if (everyCount > 4) {
				slice = PictureQuery.getInstance().queryPictureList(4);
			} else {
				slice = PictureQuery.getInstance().queryPictureList(everyCount);
			}

			final int deletableCount = PictureQuery.getInstance().countAllPictures(5);
			if (everyCount > deletableCount) {
				cardItem = new AutoBackupSuccessCard(this, this);
				cardItem.showFirstBackupResult(everyCount, slice);
			} else {
				cardItem = new AutoBackupSuccessCard(this, this);
				cardItem.showSecondBackupResult(true, everyCount, deletableCount, slice);
			}
		}

		return cardItem;
	}


	/**
	 * Card order is the stats card, then the folder card if its preference allows, then either a
	 * title layout and an optional FiveStarCard(1) when getTotalSpace is below the fixed
	 * threshold, or FiveStarCard(2) otherwise. Each call replaces the items field.
	 */
	public List initViews() {
		items = new ArrayList();
		items.add(buildStatsItem());
		if (QuickPicPreferences.getInstance().isCloudResultChooseFolderCardShow()) {
			addCardItem();
		}

		if (InviteNotiHelper.getInstance().getTotalSpace() < 5368709120000L) {
			items.add(getBaseTitleLayout());
			addPendingItem();
		} else {
			items.add(new FiveStarCard(this, 2));
		}
		return items;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With the switch off the screen finishes instead of rebuilding the list and reporting.
		if (!TaskPrefs.getInstance().isBackupSwitch()) {
			finish();
		} else {
			createMenuListener();
			reportStats();
		}
	}
}
