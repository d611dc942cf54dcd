/*
 * Shows the auto-backup tip banner in a page. show finds the views, fills in themed text and
 * icons, wires clicks and lifts the banner above the activity's bottom offset. The banner starts
 * visible only when CloudTipsManager.shouldShowTips agrees. Clicks open the backup guide, toggle
 * the "no longer show" option, or save that choice; every outcome except the toggle hides the
 * banner.
 */
package com.jalmebex.ui.backup.storagetips;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.backup.cloud.PhotoTrimAutoBackupGuideActivity;
import com.jalmebex.ui.folder.ActivityBase;
import com.jalmebex.ui.folder.BasePage;
import com.jalmebex.ui.view.ImageGridView;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.quickpic.report.LocalFuncReport;

import info.gallery.app.R;

public class TipsController implements OnClickListener {

	View tipsLayout;
	View tipsLayoutIn;
	TextView photoReachedText;
	LinearLayout noLongerShowLayout;
	TextView suggestText;
	TextView noLongerShowText;
	ImageButton closeButton;
	ImageView toBackupIcon;

	private ActivityBase activity;

	boolean tipsShown = false;

	public TipsController(ActivityBase act) {
		this.activity = act;
		// Loads the space limit early so CloudTipsManager.getSpaceLimit has a value later.
		CloudTipsManager.getInstance().postRefreshTask();
	}

	/**
	 * Needs FrameLayout params and an attached parent. A zero offset leaves the layout unchanged.
	 */
	private void applyBottomMargin(View view) {
		if (activity.getBottomOffset() != 0) {
			int hitSpace = activity.getBottomOffset();
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
			lp.bottomMargin = hitSpace;
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.updateViewLayout(view, lp);
		}
	}

	/**
	 * Needs bindViews first. It also finds suggestText, noLongerShowText and toBackupIcon, which
	 * bindClicks then uses.
	 */
	private void bindText(FolderList info) {
		int currentTheme = ThemeHelper.getInstance(QuickApp.getAppContext()).getThemeType();
		// Theme 0 uses light text and any other theme uses black. The hex string and the entry
		// count are format arguments to the HTML string.
		String colorString = "f3f3f3";
		if (currentTheme != 0) {
			colorString = "000000";
		}

		photoReachedText.setText(Html
				.fromHtml(activity.getString(R.string.photos_has_reached,
						colorString, info.entryCount())));
		suggestText = (TextView) tipsLayout.findViewById(R.id.suggest_tv);
		suggestText.setTextColor(ThemeResources.getThemeBackgroundColor());

		noLongerShowText = (TextView) tipsLayout
				.findViewById(R.id.no_longer_show_textView);
		noLongerShowText.setTextColor(ThemeResources
				.getThemeBackgroundColor());

		noLongerShowLayout
				.setBackgroundResource(ThemeHelper.getInstance(activity).getMenuBackground());

		final int size = activity.getResources().getDimensionPixelSize(
				R.dimen.menu_icon_title_size);
		Drawable drawable = com.graphics.icons.IconLoader.load(activity.getResources(),
				R.raw.ic_menu_overflow, ThemeHelper.getInstance(activity)
						.getIconColor(), size);
		closeButton.setImageDrawable(drawable);

		toBackupIcon = (ImageView) tipsLayout.findViewById(R.id.tobackup);
		drawable = com.graphics.icons.IconLoader.load(activity.getResources(),
				R.raw.ic_menu_icn, ThemeHelper.getInstance(activity).getIconColor(), size);
		toBackupIcon.setImageDrawable(drawable);
	}

	private void bindViews(BasePage page, FolderList info) {
		// Calling shouldShowTips here may update the saved photo count, so each show can change
		// the next result.
		tipsShown = CloudTipsManager.getInstance().shouldShowTips(info);
		tipsLayout = page.getView().findViewById(R.id.tips_layout);
		tipsLayout.setVisibility(tipsShown ? View.VISIBLE : View.GONE);
		tipsLayoutIn = page.getView().findViewById(R.id.tips_layout_in);
		tipsLayoutIn.setBackgroundDrawable(activity.getResources().getDrawable(
				ThemeHelper.getInstance(activity).getTipsBackground()));
		closeButton = (ImageButton) tipsLayout
				.findViewById(R.id.open_no_longer_show);
		photoReachedText = (TextView) tipsLayout
				.findViewById(R.id.photo_readched_tv);
		noLongerShowLayout = (LinearLayout) tipsLayout
				.findViewById(R.id.no_longer_show_textView_layout);
	}

	private void bindClicks(ImageGridView gridView) {
		// With no grid no listener is attached, so the banner ignores taps.
		if (gridView != null) {
			closeButton.setOnClickListener(this);
			noLongerShowText.setOnClickListener(this);
			toBackupIcon.setOnClickListener(this);
			tipsLayoutIn.setOnClickListener(this);
		}
	}

	/**
	 * Also works before show, because it checks tipsLayout for null.
	 */
	public void hideTips() {
		tipsShown = false;
		if (tipsLayout != null) {
			tipsLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Order matters: bindViews sets the fields bindText reads, and bindText finds the views
	 * bindClicks wires.
	 */
	public void show(BasePage page, ImageGridView gridView, FolderList info) {
		bindViews(page, info);
		bindText(info);
		bindClicks(gridView);
		applyBottomMargin(tipsLayout);
	}

	/**
	 * Requires show to have run, since noLongerShowLayout is set there.
	 */
	public void toggleNoLongerShow() {
		if (noLongerShowLayout.getVisibility() != View.VISIBLE) {
			noLongerShowLayout.setVisibility(View.VISIBLE);
		} else {
			noLongerShowLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tips_layout_in:
		case R.id.tobackup:
			LocalFuncReport.report((byte) 2, (byte) 2, "", "");
			PhotoTrimAutoBackupGuideActivity.launch(
					activity, 0);
			hideTips();
			break;
		case R.id.open_no_longer_show:
			toggleNoLongerShow();
			break;
		// While the saved flag stays set, shouldShowTips returns false.
		case R.id.no_longer_show_textView:
			LocalFuncReport.report((byte) 2, (byte) 4, "", "");

			CloudSettings.getInstance().setAutoBackTipsNoLongerShow(
					true);
			hideTips();

			break;
		}
	}
}
