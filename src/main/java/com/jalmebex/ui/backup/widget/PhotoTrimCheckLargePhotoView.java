/*
 * Full-screen pager that shows one picture at a time from day-grouped picture sets. A title bar
 * carries a check mark and position or date text, and an optional bottom bar offers restore,
 * delete and a detail panel. A caller invokes one of the show methods, which flattens the groups
 * of a PictureDataSource into pictureList and turns the group and picture indexes into a flat
 * start index using cumulative group counts. It then makes the view visible and binds the pager
 * adapter. setCurrentPosition keeps picture, currentIndex and the title bar in step while paging,
 * and hide reports how many pictures were viewed, checked and unchecked to the SelectionListener.
 */
package com.jalmebex.ui.backup.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.ui.backup.config.SystemUiConfig;
import com.jalmebex.ui.backup.loading.LoadingView;
import com.jalmebex.ui.backup.storagetips.HtmlUtils;
import com.jalmebex.ui.backup.storagetips.LocaleInfo;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.storagetips.SizeFormatter;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.util.DecodeOptions;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.CheckBindTask;
import com.cmcm.cloud.engine.backup.CloudDataStore;
import com.cmcm.cloud.engine.backup.PictureDataSource;
import com.cmcm.cloud.engine.backup.DayPictureGroup;
import com.cmcm.cloud.engine.backup.PictureQuery;

import info.picfolder.app.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PhotoTrimCheckLargePhotoView extends FrameLayout implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
	private PhotoPagerAdapter adapter;
	/**
	 * Running totals of group sizes, one entry per group in order, so entry k is the number of
	 * pictures in groups 0..k; computeOffset reads it to turn group coordinates into a flat index.
	 */
	private List countList;
	private boolean checkBoxEnabled;
	private CheckView checkView;
	private boolean bottomActionEnabled;
	View bottomActionLayout;
	private ImageView backPrevImage;
	private View deleteButton;
	private ImageView detailButton;
	private View downloadButton;
	private Animation bottomBarHideAnim;
	private Animation bottomBarShowAnim;
	private Animation titleBarShowAnim;
	private Animation titleBarHideAnim;
	private Animation detailHideAnim;
	private Animation detailShowAnim;
	View detailLayout;
	private TextView dateText;
	private boolean deleted;
	private TextView displayResolutionText;
	boolean detailVisible;
	private SimpleDateFormat fullDateFormat;
	private int checkedCount;
	private GestureDetector gestureDetector;
	private TextView nameText;
	private ItemViewPair popupHelper;
	private TextView positionText;
	Picture picture;
	private ArrayList pictureList;
	private boolean positionTextEnabled;
	private PictureDataSource photoGroup;
	private TextView resolutionText;
	private TextView sizeText;
	private View anchorView;
	/**
	 * When true, touches in the strip covered by the title bar are kept from the gesture detector
	 * (see isTouchAllowed), and toggleTitleBar plays the show animation with the low-profile
	 * system UI flags; when false the hide animation plays instead.
	 */
	boolean topEdgeTouchEnabled;
	boolean bottomEdgeTouchEnabled;

	/* 显示类型 */
	private byte showType = 0;
	private LoadingView actionHelper;
	View titleBar;
	private PhotoDetailViewPager viewPager;
	private SimpleDateFormat shortDateFormat;
	/**
	 * Counts pages shown in this session; show sets it to 1 for the first picture and
	 * setCurrentPosition adds one per page change.
	 */
	private int viewedCount;
	private int currentIndex;

	/**
	 * Each constructor sets the same defaults before init, because init inflates views whose
	 * visibility depends on these flags.
	 */
	public PhotoTrimCheckLargePhotoView(Context context) {
		super(context);
		countList = new ArrayList();
		currentIndex = 0;
		titleBarVisible = true;
		topEdgeTouchEnabled = true;
		bottomEdgeTouchEnabled = true;
		detailVisible = false;
		deleted = false;
		viewedCount = 0;
		checkedCount = 0;
		uncheckedCount = 0;
		init();
	}

	public PhotoTrimCheckLargePhotoView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		countList = new ArrayList();
		currentIndex = 0;
		titleBarVisible = true;
		topEdgeTouchEnabled = true;
		bottomEdgeTouchEnabled = true;
		detailVisible = false;
		deleted = false;
		viewedCount = 0;
		checkedCount = 0;
		uncheckedCount = 0;
		init();
	}

	public PhotoTrimCheckLargePhotoView(Context context, AttributeSet attributeset, int i) {
		super(context, attributeset, i);
		countList = new ArrayList();
		currentIndex = 0;
		titleBarVisible = true;
		topEdgeTouchEnabled = true;
		bottomEdgeTouchEnabled = true;
		detailVisible = false;
		deleted = false;
		viewedCount = 0;
		checkedCount = 0;
		uncheckedCount = 0;
		init();
	}

	final void hideDetailLayout() {
		detailLayout.setVisibility(View.GONE);
		detailVisible = false;
		detailButton.setImageResource(R.drawable.photostrim_tag_large_photo_action_detail_normal);
	}

	final void onAnimationFinished() {
		hideDetailLayout();
	}

	/**
	 * Turns a group index and an index within that group into a flat index. For example, group
	 * sizes 3, 5, 2 give countList [3, 8, 10], so group 2, picture 1 maps to 8 + 1 = 9. Group 0
	 * adds nothing. An index outside countList is swallowed, leaving just pictureIndex.
	 */
	private int computeOffset(int groupIndex, int pictureIndex) {
		int i = 0;
		if (!ListUtils.isEmpty(countList)) {
			try {
				if (groupIndex > 0) {
					i = ((Integer) countList.get(groupIndex - 1)).intValue();
				}
			} catch (Exception e) {
			}
			i += pictureIndex;
		} else {
			i = 0 + pictureIndex;
		}
		return i;
	}

	/**
	 * For showType 2 the create time is formatted with shortDateFormat and everything after the
	 * first comma is wrapped in bold tags. If there is no comma, the index error is caught and the
	 * plain text is kept. Otherwise the text is 1-based, so position 2 of 10 pictures reads "3 /
	 * 10".
	 */
	private String buildPositionText(Picture picture, int position) {
		String text;
		if (showType == 2) {
			text = shortDateFormat.format(new Date(picture.getCreateTime()));
			String[] parts;

			try {
				parts = text.split(",");
				text = parts[0] + ", <b>" + parts[1] + "</b>";

			} catch (Exception e) {

			}

		} else{
			text = new StringBuilder().append(position + 1).append(" / ").append(adapter.getPhotos().size()).toString();
		}
		return text;
	}

	private List getGroupPictures(DayPictureGroup dayPictureGroup) {
		List list;
		if (dayPictureGroup == null)
			list = null;
		else
			list = dayPictureGroup.getPictures();

		return list;
	}

	/**
	 * Records the new page, counts it as viewed, and refreshes the detail panel (through
	 * setPicture) and the title bar for the picture at that adapter index.
	 */
	void setCurrentPosition(int position) {
		currentIndex = position;
		viewedCount++;
		setPicture((Picture) adapter.getPhotos().get(position));
		updatePictureUi(picture);
	}

	/**
	 * The position text reads the pager's current item rather than currentIndex, so both must
	 * agree when this runs; the check mark mirrors the data source's checked state.
	 */
	private void updatePictureUi(Picture shownPicture) {
		if (shownPicture != null){
			if (positionTextEnabled){
				positionText.setText(HtmlUtils.fromHtml(buildPositionText(shownPicture, viewPager.getCurrentItem())));
			}
			if (checkBoxEnabled){
				boolean flag = photoGroup.isPictureChecked(shownPicture);
				checkView.setCheckState(flag ? CheckState.ALL_CHECK : CheckState.NOT_CHECK);
			}

		}
	}

	/**
	 * Used by the five-argument show: keeps every picture, so pictureList matches the groups one
	 * to one and the flat index from computeOffset can be used directly.
	 */
	private void applyGroups(PictureDataSource pictureDataSource, int position, int groupPosition) {
		if (pictureDataSource != null) {
			photoGroup = pictureDataSource;
			List dayPictureGroupList = pictureDataSource.getGroups();
			setPictureList(dayPictureGroupList);
			buildCountList(dayPictureGroupList);
			currentIndex = computeOffset(position, groupPosition);
			Picture currentPicture = pictureDataSource.getPicture(position, groupPosition);
			setPicture(currentPicture);
		}
	}

	/**
	 * Used by the six-argument show: whether the starting picture is selectable decides both title
	 * bar visibility and which pictures stay in the list. currentIndex must be computed on the
	 * unfiltered groups before updatePictureList, because the filter shifts it down.
	 */
	private void applyGroupsWithTitle(PictureDataSource pictureDataSource, int position, int groupPosition, int groupSize) {
		if (pictureDataSource != null) {
			photoGroup = pictureDataSource;
			List dayPictureGroupList = pictureDataSource.getGroups();
			Picture currentPicture = pictureDataSource.getPicture(position, groupPosition);
			setPicture(currentPicture);
			boolean isSelectable = false;
			if (picture != null) {
				isSelectable = pictureDataSource.isSelectable(picture);

			}
			setTitleBarCanSee(isSelectable);
			buildCountList(dayPictureGroupList);

			currentIndex = computeOffset(position, groupPosition);
			updatePictureList(dayPictureGroupList, isSelectable);
		}

	}

	/**
	 * Returns false for touches in the top strip (title bar height plus 6 px, so y < 106 for a 100
	 * px bar) or the bottom strip (screen height minus bottom bar height), each only while its
	 * flag is set.
	 */
	private boolean isTouchAllowed(MotionEvent motionEvent) {
		return (!topEdgeTouchEnabled || !(motionEvent.getY() < (float) (6 + titleBar.getHeight())))
				&& (!bottomEdgeTouchEnabled || !(motionEvent.getY() > (float) (ScreenUtils.getScreenHeight(getContext()) - bottomActionLayout.getHeight())));
	}

	/**
	 * The detail panel is only refreshed while open; showDetailLayout fills it when it opens.
	 */
	private void setPicture(Picture currentPicture) {
		picture = currentPicture;
		if (detailVisible) {
			updateDetailInfo();
		}

	}

	private void showResolution(String resolution) {
		resolutionText.setVisibility(View.VISIBLE);
		displayResolutionText.setVisibility(View.VISIBLE);
		resolutionText.setText(resolution);
	}

	/**
	 * Rebuilds countList from scratch as running totals; a null group list leaves the old totals
	 * in place.
	 */
	private void buildCountList(List dayPictureGroupList) {
		if (dayPictureGroupList != null) {
			countList.clear();
			int total = 0;
			for (Object element: dayPictureGroupList) {
				DayPictureGroup dayPictureGroup = (DayPictureGroup) element;
				List groupPictures = getGroupPictures(dayPictureGroup);
				total += groupPictures.size();
				countList.add(Integer.valueOf(total));
			}
		}
	}

	/**
	 * inJustDecodeBounds makes BitmapFactory read only the image header and fill outWidth and
	 * outHeight without allocating pixels, so a 4000 by 3000 file yields "4000 x 3000". A zero
	 * dimension (no decodable header) returns null.
	 */
	private String readImageResolution(String path) {
		DecodeOptions decodeOptions = new DecodeOptions();
		decodeOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, decodeOptions);
		String resolution = null;
		if (decodeOptions.outWidth != 0 && decodeOptions.outHeight != 0)
			resolution = (new StringBuilder()).append(decodeOptions.outWidth).append(" x ").append(decodeOptions.outHeight).toString();
		decodeOptions.inJustDecodeBounds = false;
		return resolution;
	}

	/**
	 * The gesture detector receives both tap and double-tap callbacks from this view; date formats
	 * come before views and animations.
	 */
	private void init() {
		checkBoxEnabled = true;
		positionTextEnabled = true;
		gestureDetector = new GestureDetector(getContext(), this);
		gestureDetector.setOnDoubleTapListener(this);
		initDateFormats();
		initViews();
		initAnimations();
	}

	/**
	 * Chinese with country CN or TW gets its own short and full patterns; other locales use
	 * month-name patterns. Any failure reading the locale falls back to the same month-name
	 * patterns in the default locale.
	 */
	private void initDateFormats() {
		try {
			LocaleInfo localeInfo = LocaleInfo.fromContext(getContext());
			String language = localeInfo.getLanguage2();
			String country = localeInfo.getCountry2();
			Locale locale = new Locale(language, country);
			if (LocaleInfo.LANG_ZH.equals(language) && (LocaleInfo.COUNTRY_CN.equals(country)
					|| LocaleInfo.COUNTRY_TW.equals(country))) {
				shortDateFormat = new SimpleDateFormat("M\u6708d\u65E5, HH:mm", locale);
				fullDateFormat = new SimpleDateFormat("yyyy\u5E74M\u6708d\u65E5 HH:mm", locale);
			} else {
				shortDateFormat = new SimpleDateFormat("MMM d, HH:mm", locale);
				fullDateFormat = new SimpleDateFormat("MMM d, yyyy HH:mm", locale);
			}

		} catch (Exception exception) {
			shortDateFormat = new SimpleDateFormat("MMM d, HH:mm");
			fullDateFormat = new SimpleDateFormat("MMM d, yyyy HH:mm");

		}

	}

	/**
	 * The flag chooses the direction. With system UI handling enabled, showing the bar also dims
	 * the system bars, optionally with a stable layout, and hiding it restores normal system bars.
	 */
	@SuppressLint("NewApi") private void toggleTitleBar() {
		if (!topEdgeTouchEnabled) {
			if (SystemUiConfig.useSystemUi) {
				setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
			titleBar.startAnimation(titleBarHideAnim);
		} else {
			if (SystemUiConfig.useSystemUi) {
				int visibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
				if (SystemUiConfig.useStableLayout) {
					visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				}
				setSystemUiVisibility(visibility);
			}
			titleBar.startAnimation(titleBarShowAnim);
		}
	}

	/**
	 * Only for a picture that is backed up and not verified: the value of getTags is treated as a
	 * file path and its header is read when that file exists.
	 */
	private String getOriginalPicResolution() {
		String resolution = null;

		if (picture != null && picture.isBackedUp() && !picture.isVerified() && !TextUtils.isEmpty(picture.getTags())
				&& (new File(picture.getTags())).exists()) {
			resolution = readImageResolution(picture.getTags());
		}
		return resolution;
	}

	/**
	 * Fallback source: the header of the file at getFilePath, or null when the path is empty or
	 * the file is missing.
	 */
	private String getThumbnailHeaderResolution() {
		String resolution;
		if (picture != null && !TextUtils.isEmpty(picture.getFilePath()) && (new File(picture.getFilePath())).exists()) {
			resolution = readImageResolution(picture.getFilePath());
		} else{
			resolution = null;
		}
		return resolution;
	}

	/**
	 * Does nothing unless the bottom bar is enabled (showType 2). Hiding the bar also slides away
	 * an open detail panel.
	 */
	private void toggleBottomBar() {
		if (bottomActionEnabled) {
			if (bottomEdgeTouchEnabled) {
				bottomActionLayout.startAnimation(bottomBarHideAnim);
				hideDetailAnimated();
			}else{
				bottomActionLayout.startAnimation(bottomBarShowAnim);
			}

		}
	}

	/**
	 * Content is filled before the slide-in starts, so the panel never animates in with the
	 * previous picture's data.
	 */
	private void showDetailLayout() {
		if (!detailVisible) {
			updateDetailInfo();
			detailLayout.startAnimation(detailShowAnim);
		}
	}

	private void hideDetailAnimated() {
		if (detailVisible) {
			detailLayout.startAnimation(detailHideAnim);
		}
	}

	/**
	 * Inflates the layout into this view. The cast for LoadingView means the context must be an
	 * Activity. The title bar background alpha 204 of 255 leaves it about 80% opaque, and the
	 * bottom bar starts hidden until setShowType enables it.
	 */
	private void initViews() {
		Context context = getContext();
		View view = LayoutInflater.from(context)
				.inflate(R.layout.photostrim_tag_activity_photo_cloud_select_single_view, this);
		viewPager = (PhotoDetailViewPager) view.findViewById(R.id.photo_detail_view_pager);
		titleBar = view.findViewById(R.id.photo_detail_title_bar);
		titleBar.setOnTouchListener(this);
		Drawable drawable = titleBar.getBackground();
		if (drawable != null) {
			drawable.setAlpha(204);
		}

		bottomActionLayout = view.findViewById(R.id.bottom_action_layout);
		bottomActionLayout.setVisibility(View.GONE);
		downloadButton = findViewById(R.id.bottom_action_download);
		detailButton = (ImageView) findViewById(R.id.bottom_action_detail);
		deleteButton = findViewById(R.id.bottom_action_delete);
		downloadButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		detailLayout = view.findViewById(R.id.bottom_detail_layout);
		dateText = (TextView) view.findViewById(R.id.bottom_detail_date);
		nameText = (TextView) view.findViewById(R.id.bottom_detail_name);
		resolutionText = (TextView) view.findViewById(R.id.bottom_detail_resolution);
		displayResolutionText = (TextView) view.findViewById(R.id.bottom_detail_display_resolution);
		sizeText = (TextView) view.findViewById(R.id.bottom_detail_size);
		backPrevImage = (ImageView) titleBar.findViewById(R.id.photo_detail_back_prev_page_image);
		// Tapping this area closes the viewer via onClick.
		findViewById(R.id.photo_detail_clickable).setOnClickListener(this);
		checkView = (CheckView) titleBar.findViewById(R.id.photo_trim_check_view);
		checkView.setAllCheckResId(R.drawable.photostrim_tag_photo_checked);
		checkView.setNotCheckResId(R.drawable.photostrim_tag_photo_not_check);
		checkView.setOnClickListener(this);
		positionText = (TextView) view.findViewById(R.id.photo_detail_position);
		actionHelper = new LoadingView((Activity) context);
	}

	/**
	 * Pairs each animation with a listener object holding this view; the listeners are the only
	 * code that reacts to an animation ending.
	 */
	private void initAnimations() {
		Context context = getContext();

		titleBarHideAnim = AnimationUtils.loadAnimation(context, R.anim.actionbar_down);
		titleBarShowAnim = AnimationUtils.loadAnimation(context, R.anim.actionbar_up);
		titleBarShowAnim.setAnimationListener(new OverlayHideAnimationListener(this));
		titleBarHideAnim.setAnimationListener(new TitleBarHideListener(this));
		bottomBarHideAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_layout_down);
		bottomBarShowAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_layout_up);
		bottomBarShowAnim.setAnimationListener(new BottomBarShowListener(this));
		bottomBarHideAnim.setAnimationListener(new PanelHideAnimationListener(this));
		detailHideAnim = AnimationUtils.loadAnimation(context, R.anim.detail_layout_down);
		detailShowAnim = AnimationUtils.loadAnimation(context, R.anim.detail_layout_up);
		detailShowAnim.setAnimationListener(new DetailShowListener(this));
		detailHideAnim.setAnimationListener(new AnimationEndCallback(this));
	}

	/**
	 * Resets the deleted flag for the new session and tells the listener the viewer is open. The
	 * adapter must be bound before selecting the current item.
	 */
	private void showPanel() {
		setVisibility(View.VISIBLE);
		deleted = false;
		if (visibilityListener != null) {
			visibilityListener.onAllCheckChanged(true, deleted);
		}
		setupViewPager();
		showCurrentPicture();
		if (popupHelper != null) {
		}
	}

	/**
	 * An out-of-range currentIndex is swallowed and leaves the picture null, which updatePictureUi
	 * ignores; the pager is still moved without animation.
	 */
	private void showCurrentPicture() {
		List list = adapter.getPhotos();
		if (!ListUtils.isEmpty(list)) {
			Picture currentPicture = null;
			try {
				currentPicture = (Picture) list.get(currentIndex);
			} catch (Exception e) {
			}
			updatePictureUi(currentPicture);
			viewPager.setCurrentItem(currentIndex, false);
		}
	}

	/**
	 * An existing adapter is reused and only given pictureList when it holds a different list
	 * instance; a fresh page change listener is attached on every show.
	 */
	private void setupViewPager() {
		if (adapter != null) {
			if (adapter.getPhotos() != pictureList) {
				adapter.setPhotos(pictureList);
				adapter.notifyDataSetChanged();
			}
		} else {
			adapter = new PhotoPagerAdapter(getContext(), pictureList, viewPager);
			viewPager.setAdapter(adapter);
		}
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	private boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows a conflict toast when isPictureInCloud reports true; otherwise asks for confirmation
	 * before deleting.
	 */
	private void onDeleteClick() {
		if (isPictureInCloud()) {
			ToastUtils.showToastNoIcon(getContext(), getContext()
					.getString(
							R.string.photostrim_tag_restore_conflict_toast_when_restoring_content));
		} else {
			showDeleteDialog();
		}
	}

	/**
	 * Fails fast with a toast when offline; otherwise starts a CheckBindTask whose callback holds
	 * this view.
	 */
	final void deleteFromCloud() {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			ToastUtils.showToastNoIcon(getContext(), getContext().getString(
					R.string.photostrim_tag_page_cloud_delete_not_network_tip));
		} else {
			CloudDeleteCallback callback = new CloudDeleteCallback(this);
			LogUtils.logInfo(LogModule.delete,
					(new StringBuilder()).append("handleDeleteTask").toString());
			(new CheckBindTask(callback)).execute(new Void[0]);
		}
	}

	/**
	 * Wraps the media id as a decimal string in a one-element list and returns true when
	 * CloudDataStore.deleteItems reports a positive count. A null picture gives false.
	 */
	private boolean isPictureInCloud() {
		boolean flag = false;
		if (picture != null) {
			ArrayList arraylist = new ArrayList();
			arraylist.add((new StringBuilder(String.valueOf(picture.getMediaId()))).toString());
			if (CloudDataStore.getInstance().deleteItems(arraylist) > 0L) {
				flag = true;
			}
		}
		return flag;
	}

	private void setBottomActionEnabled(boolean flag) {
		bottomActionEnabled = flag;
		bottomActionLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	private void setCheckBoxEnabled(boolean flag) {
		checkBoxEnabled = flag;
		checkView.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	private void setPositionTextEnabled(boolean flag) {
		positionTextEnabled = flag;
		positionText.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	/**
	 * titleBarVisible also decides what a single tap does: when false, a tap closes the viewer
	 * instead of toggling the bars.
	 */
	private void setTitleBarCanSee(boolean flag) {
		titleBarVisible = flag;
		titleBar.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	/**
	 * Two-button dialog with cancel on the left and delete on the right. The message is formatted
	 * for a count of 1 and parsed as HTML, and the right button leads on through
	 * DeleteConfirmClickListener.
	 */
	private void showDeleteDialog() {
		Context context = getContext();
		TrimDialog trimDialog = new TrimDialog(getContext());
		String title = context.getString(R.string.photostrim_tag_page_cloud_title_delete_photo);
		String cancelText = context.getString(R.string.photostrim_tag_security_dialog_button_text_no);
		String deleteText = context.getString(R.string.photostrim_tag_dialog_btn_delete);
		String message = String.format(context.getString(R.string.photostrim_tag_dialog_delete_cloud_top_content), 1);
		CharSequence messageText = Html.fromHtml(message);
		trimDialog.setTexts(title, messageText, null);
		trimDialog.setLeftButtonText(cancelText);
		trimDialog.setRightButtonText(deleteText);
		trimDialog.setButtonListener(new DeleteConfirmClickListener(this));
		trimDialog.show();
	}

	/**
	 * The button icon is switched at once, while detailVisible itself changes only through the
	 * animations' listeners and hideDetailLayout.
	 */
	private void toggleDetail() {
		if (detailVisible) {
			detailButton.setImageResource(R.drawable.photostrim_tag_large_photo_action_detail_normal);
			hideDetailAnimated();
		} else {
			// 显示详细
			detailButton.setImageResource(R.drawable.photostrim_tag_large_photo_action_detail_pressed);
			showDetailLayout();
		}
	}

	/**
	 * Fills date, local path, formatted size and resolution for the current picture; a null
	 * picture leaves the previous values shown.
	 */
	private void updateDetailInfo() {
		if (picture != null) {
			dateText.setText(fullDateFormat.format(new Date(picture.getCreateTime())));
			nameText.setText(picture.getLocalPath());
			sizeText.setText(SizeFormatter.formatSize(picture.getSize2()));
			updateResolution();
		}
	}

	/**
	 * Tries the original file's resolution first, then the local file's, and hides both resolution
	 * rows when neither can be read.
	 */
	private void updateResolution() {
		String resolution = getOriginalPicResolution();
		if (!TextUtils.isEmpty(resolution)) {
			showResolution(resolution);
		} else {
			String thumbnailResolution = getThumbnailHeaderResolution();
			if (!TextUtils.isEmpty(thumbnailResolution)) {
				showResolution(thumbnailResolution);
			} else {
				hideResolution();
			}
		}
	}

	private void hideResolution() {
		resolutionText.setVisibility(View.GONE);
		displayResolutionText.setVisibility(View.GONE);
	}

	/**
	 * Three outcomes: a toast if a local record exists that is backed up and not verified, a toast
	 * if there is no network, or a background restore. The restore is queued through the query
	 * service with the single media id, and the backup task manager is notified.
	 */
	private void restoreFromCloud() {
		if (picture != null) {
			Picture localPicture = PictureQuery.getInstance().getPictureById(picture.getMediaId());
			if (localPicture != null && localPicture.isBackedUp() && !localPicture.isVerified()) {
				ToastUtils.showToastNoIcon(getContext(), getContext().getString(
						R.string.photostrim_tag_check_large_photo_already_in_device));
			} else if (!NetworkUtil.isNetworkAvailable(getContext())) {
				ToastUtils.showToastNoIcon(getContext(), getContext().getString(
						R.string.photostrim_tag_page_cloud_delete_not_network_tip));
			} else {
				long[] mediaIds = {picture.getMediaId()};
				ToastUtils.showToastNoIcon(getContext(), getContext().getString(
						R.string.photostrim_tag_check_large_photo_restore_in_bg));
				// 后台恢复
				EngineEntry.getQueryService().applyChanges(2, mediaIds, null, null);
				BackupTaskManager.getInstance(QuickApp.getInstance()).onRestoreStarted();
			}
		}
	}

	/**
	 * Runs only when a data source is set and the position text is enabled. It flips the checked
	 * state of the pager's current picture, then counts the change as a check or an uncheck for
	 * the report in hide.
	 */
	private void toggleCheck() {
		if (photoGroup != null && positionTextEnabled) {
			List list = adapter.getPhotos();
			Picture currentPicture = (Picture) list.get(viewPager.getCurrentItem());
			boolean flag;
			if (!photoGroup.isPictureChecked(currentPicture)) {
				flag = true;
			} else {
				flag = false;
			}
			photoGroup.setAllChecked(flag, currentPicture.getMediaId());
			checkView.setCheckState(flag ? CheckState.ALL_CHECK : CheckState.NOT_CHECK);
			if (flag) {
				checkedCount++;
			} else {
				uncheckedCount++;
			}
		}
	}

	public void dismissLoading() {
		if (actionHelper != null && actionHelper.isShowing()) {
			actionHelper.hide();
		}

	}

	/**
	 * Entry point that filters pictures by the selectability of the starting one. Counters are
	 * reset after the list is built and before the panel becomes visible.
	 */
	public void show(PictureDataSource pictureDataSource, int position, int groupPosition, int groupIndex, View view,
					 View headerView) {
		popupHelper = new ItemViewPair(headerView, this);
		anchorView = view;
		applyGroupsWithTitle(pictureDataSource, position, groupPosition, groupIndex);
		viewedCount = 1;
		checkedCount = 0;
		uncheckedCount = 0;
		showPanel();
	}

	public void showInMode(PictureDataSource pictureDataSource, int position, int groupPosition, int groupIndex, View view, View headerView) {
		show(pictureDataSource, position, groupPosition, groupIndex, view, headerView);
	}

	public void show(PictureDataSource pictureDataSource, int position, int groupPostion, View view, View headerView) {
		popupHelper = new ItemViewPair(headerView, this);
		anchorView = view;
		applyGroups(pictureDataSource, position, groupPostion);
		viewedCount = 1;
		checkedCount = 0;
		uncheckedCount = 0;
		showPanel();
	}

	public void showLoading(String text) {
		if (actionHelper != null) {
			actionHelper.showState(1, text);
		}
	}

	/**
	 * Flattens the groups in order into one list, reusing the same instance when it exists.
	 * Because the adapter may hold that instance, clearing and refilling it changes the adapter's
	 * data, hence the notify.
	 */
	public void setPictureList(List groupList) {
		if (groupList != null){
			if (pictureList != null){
				pictureList.clear();
			}else{
				pictureList = new ArrayList();
			}
			Iterator iterator = groupList.iterator();

			while (iterator.hasNext()) {
				Object next = iterator.next();
				DayPictureGroup dayPictureGroup = (DayPictureGroup) next;
				List children = getGroupPictures(dayPictureGroup);
				pictureList.addAll(children);
			}

			if (adapter != null){
				adapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * 按照片是否可选筛选要显示的照片，
	 * 被排除的照片若在当前位置之前，则当前位置前移
	 */
	public void updatePictureList(List originalGroupList, boolean currentGroupPositionSize) {
		if (originalGroupList != null){
			if (pictureList != null){
				pictureList.clear();
			}else{
				pictureList = new ArrayList();
			}
			// Snapshot of the start index, because currentIndex is decremented inside the loop
			// while the comparison must use the unfiltered position.
			int i = currentIndex;
			Iterator iterator = originalGroupList.iterator();
			int originalIndex = 0;
			while (iterator.hasNext()) {
				Object next = iterator.next();
				DayPictureGroup dayPictureGroup = (DayPictureGroup) next;
				List groupPictures = getGroupPictures(dayPictureGroup);
				int picturesSize = groupPictures.size();

				for (int j = 0; j < picturesSize; j++) {
					Picture groupPicture = (Picture) groupPictures.get(j);
					boolean isSelectable = photoGroup.isSelectable(groupPicture);
					if (currentGroupPositionSize){
						if (isSelectable){
							pictureList.add(groupPicture);
						}else if (originalIndex <= i){
							currentIndex--;
						}
					}else if (!isSelectable){
						pictureList.add(groupPicture);
					}else if (originalIndex <= i){
						currentIndex--;
					}
					originalIndex++;

				}
			}
			if (adapter != null){
				adapter.notifyDataSetChanged();
			}

		}
	}

	public boolean isLoading() {
		boolean flag;
		if (actionHelper == null) {
			flag = false;
		} else {
			flag = actionHelper.isShowing();
		}
		return flag;
	}

	/**
	 * Closes the viewer and returns whether it was open, so a back press is consumed only when
	 * something was hidden. The listener receives the closed state, whether a deletion happened
	 * and the three counters, and then deleted is cleared.
	 */
	public boolean hide() {
		boolean isShowing = isShowing();
		dismissLoading();
		if (isShowing) {
			setVisibility(View.GONE);
			hideDetailLayout();
			if (visibilityListener != null) {
				visibilityListener.onAllCheckChanged(false, deleted);
				visibilityListener.onCountChanged(viewedCount, checkedCount, uncheckedCount);
			}
			deleted = false;
		}
		return isShowing;
	}

	public boolean handleBackPressed() {
		return hide();
	}

	/**
	 * Marks the session as having a deletion and removes the current page; an empty adapter closes
	 * the viewer.
	 */
	public void onPictureDeleted() {
		deleted = true;
		ToastUtils.showToastNoIcon(getContext(),
				getContext().getString(R.string.photostrim_tag_check_large_photo_deteled));
		int changePos = adapter.removeItem(viewPager, currentIndex);
		if (adapter.getCount() == 0) {
			hide();
		} else{
			int i = changePos;
			// A returned position equal to the new count is past the end, so the previous index is
			// used instead.
			if (changePos == adapter.getCount())
				i = changePos - 1;
			viewPager.setCurrentItem(i);
			// With one picture left or the first page selected, the picture and title bar are
			// refreshed directly through setCurrentPosition(0) rather than relying on a page
			// change.
			if (adapter.getCount() == 1 || i == 0)
				setCurrentPosition(0);
		}
	}

	/**
	 * While loading, every event is consumed and nothing reaches the children. Otherwise only
	 * touches outside the bar strips reach the gesture detector, though all still go through
	 * normal dispatch. Any exception yields false.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		boolean flag = false;
		try {
			if (isLoading()) {
				flag = true;
			}else{
				if (isTouchAllowed(motionEvent)){
					gestureDetector.onTouchEvent(motionEvent);
				}
				flag = super.dispatchTouchEvent(motionEvent);
			}
		} catch (Exception exception) {
		}
		return flag;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.photo_detail_clickable:
				hide();
				break;
			case R.id.photo_trim_check_view:
				toggleCheck();
				break;
			case R.id.bottom_action_download:
				restoreFromCloud();
				break;
			case R.id.bottom_action_detail:
				toggleDetail();
				break;
			case R.id.bottom_action_delete:
				onDeleteClick();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {
	}

	@Override
	public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {
	}

	/**
	 * Fires only after the double-tap window passes. Returning true marks the tap as handled
	 * whether or not the viewer is visible.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
		if (!isShowing()) {
		} else if (!titleBarVisible) {
			hide();
		} else {
			toggleTitleBar();
			toggleBottomBar();
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		return false;
	}

	/**
	 * Whether the title bar is shown; set by setTitleBarCanSee and read by onSingleTapConfirmed.
	 */
	private boolean titleBarVisible;
	private SelectionListener visibilityListener;
	/**
	 * Unchecks made in this session through toggleCheck; reset by show and reported by hide.
	 */
	private int uncheckedCount;

	/**
	 * Returning false lets touches not claimed by children pass to views beneath; taps are handled
	 * through the gesture detector in dispatchTouchEvent instead.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		return false;
	}

	public void setOnVisibilityChangedListener(SelectionListener selectionlistener) {
		visibilityListener = selectionlistener;
	}

	/**
	 * Should be called before show, since buildPositionText reads showType and the bottom bar
	 * stays hidden until type 2 enables it. Any other value changes no visibility.
	 */
	public void setShowType(byte type) {
		showType = type;
		switch (showType) {
			default:
				break;
			case 1:
				setTitleBarCanSee(true);
				setCheckBoxEnabled(true);
				setBottomActionEnabled(false);
				break;
			case 2:
				setTitleBarCanSee(true);
				setCheckBoxEnabled(false);
				setBottomActionEnabled(true);

		}
	}

}
