/*
 * Builds a themed title bar. Each constructor inflates one layout into this RelativeLayout, and
 * initViews looks up the child views, colors them from ThemeHelper and gives the icons tinted
 * drawables from IconLoader. Taps on the title area, selection info, text button, menu, restore
 * and delete controls all route through onClick to a single TitleClickListener. Getters hand the
 * child views to callers, and the setTitleText overloads show or hide the title and then ask the
 * root layout to be measured again.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.graphics.icons.IconLoader;
import com.graphics.icons.RawIconDrawable;
import com.jalmebex.PicFolder.R;

public class NewTitleView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Stored by setOnTitleViewVisibilityChangeListener; it is public, so it can also be read or
	 * replaced directly.
	 */
	public TagCallback visibilityListener;

	private RelativeLayout titleSelectInfoLayout;
	private TextView titleTextView;
	private View titleLayout;
	private View rootTitleLayout;
	private View smallRedTips;

	private TextView btnTitleText;
	private TextView titleSelectInfo;

	private View titleCheckViewLayout;

	private CheckView titleCheckView;

	private View titleLine;
	private View titleMenuLayout;
	private ImageButton imgBtnDelete;
	private ImageButton imgBtnRestore;
	private ImageButton imgBtnMenu;
	private ImageView titleBack;
	private ImageView titleMark;
	private Resources resources;

	/**
	 * Receives each click that onClick dispatches; while it is null, clicks on the title controls
	 * do nothing.
	 */
	private TitleClickListener titleClickListener;

	public NewTitleView(Context context) {
		super(context);
		initViews();
	}

	public NewTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public NewTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Must run before any getter or setter is used, because every child reference stays null until
	 * it is found here; each constructor calls it right after super.
	 */
	private void initViews() {
		// Inflating with this as the root attaches the layout's children directly to this view, so
		// the findViewById calls below search them.
		LayoutInflater.from(getContext()).inflate(R.layout.photostrim_tag_base_new_title_layout, this);
		rootTitleLayout = findViewById(R.id.titleLayout);
		titleLayout = this.findViewById(R.id.photo_trim_title_text_layout);
		// Theme colors are read from ThemeHelper on each use rather than cached. The background
		// color goes on the root, and the foreground color goes on the texts and the divider line.
		rootTitleLayout.setBackgroundColor(ThemeHelper.getInstance(getContext()).getTitleBackgroundColor());
		titleLayout.setOnClickListener(this);
		titleTextView = (TextView) this.findViewById(R.id.photo_trim_title_text);
		titleTextView.setTextColor(ThemeHelper.getInstance(getContext()).getTitleForegroundColor());
		titleSelectInfoLayout = (RelativeLayout) this.findViewById(R.id.total_select_info_layout);
		titleSelectInfoLayout.setOnClickListener(this);
		titleSelectInfo = (TextView) this.findViewById(R.id.total_select_info);
		titleSelectInfo.setTextColor(ThemeHelper.getInstance(getContext()).getTitleForegroundColor());
		titleSelectInfo.setOnClickListener(this);
		// Selection info, delete, restore and the text button all start hidden; callers reveal
		// them through the getters.
		titleSelectInfo.setVisibility(View.GONE);
		titleMenuLayout = this.findViewById(R.id.photo_trim_title_menu);
		imgBtnMenu = (ImageButton) this.findViewById(R.id.btn_title_menu);
		// Kept in a field because setBackIcon returns early while it is null.
		resources = getResources();
		// Menu and back icons load at the title icon size, delete and restore at the plain menu
		// icon size, and the mark at its own size, all tinted with the theme icon color.
		RawIconDrawable menuIcon = IconLoader.load(
				resources,
				R.raw.ic_menu_overflow,
				ThemeHelper.getInstance(getContext()).getIconColor(),
				resources.getDimensionPixelSize(R.dimen.menu_icon_title_size));
		imgBtnMenu.setImageDrawable(menuIcon);
		imgBtnMenu.setOnClickListener(this);
		imgBtnDelete = (ImageButton) this.findViewById(R.id.btn_title_delete);
		RawIconDrawable deleteIconLoader = IconLoader.load(resources, R.raw.ic_menu_delete,
				ThemeHelper.getInstance(getContext()).getIconColor(), resources.getDimensionPixelSize(R.dimen.menu_icon_size));
		imgBtnDelete.setImageDrawable(deleteIconLoader);
		imgBtnDelete.setOnClickListener(this);
		imgBtnDelete.setVisibility(View.GONE);
		imgBtnRestore = (ImageButton) this.findViewById(R.id.btn_title_restore);
		RawIconDrawable restoreIcon = IconLoader.load(resources, R.raw.ic_menu_download,
				ThemeHelper.getInstance(getContext()).getIconColor(), resources.getDimensionPixelSize(R.dimen.menu_icon_size));
		imgBtnRestore.setImageDrawable(restoreIcon);
		imgBtnRestore.setOnClickListener(this);
		imgBtnRestore.setVisibility(View.GONE);
		titleMark = (ImageView) this.findViewById(R.id.title_mark);
		RawIconDrawable markIcon = IconLoader.load(resources, R.raw.ic_title_mark,
				ThemeHelper.getInstance(getContext()).getIconColor(),
				resources.getDimensionPixelSize(R.dimen.menu_icon_mark_size));
		titleMark.setImageDrawable(markIcon);
		titleLine = this.findViewById(R.id.photo_trim_title_line);
		titleLine.setBackgroundColor(ThemeHelper.getInstance(getContext()).getTitleForegroundColor());
		btnTitleText = (TextView) this.findViewById(R.id.btn_title_text);
		btnTitleText.setTextColor(ThemeHelper.getInstance(getContext()).getTitleForegroundColor());
		btnTitleText.setOnClickListener(this);
		btnTitleText.setVisibility(View.GONE);
		titleBack = (ImageView) this.findViewById(R.id.photo_trim_title_back);
		// The default back icon is the done glyph; later calls to setBackIcon replace it.
		setBackIcon(
				R.raw.ic_menu_done,
				resources.getDimensionPixelSize(R.dimen.menu_icon_title_size));

		// Looked up without a listener or visibility change; callers reach it through
		// getSmallRedTips.
		this.smallRedTips = this.findViewById(R.id.small_new_tip);
	}

	/**
	 * Re-measures the root title layout, so a change in title text width or visibility is laid out
	 * again.
	 */
	public final void requestRootLayout() {
		this.rootTitleLayout.requestLayout();
	}

	/**
	 * Loads resId as a raw icon tinted with the theme icon color at size pixels. A negative resId
	 * or a missing back view leaves the current icon unchanged.
	 */
	public void setBackIcon(int resId, int size) {
		if (resources == null || this.titleBack == null || resId < 0) {
			return;
		}
		RawIconDrawable backIcon = IconLoader.load(resources, resId,
				ThemeHelper.getInstance(getContext()).getIconColor(), size);
		this.titleBack.setImageDrawable(backIcon);
	}

	public TextView getBtnTitleText() {
		return btnTitleText;
	}

	public ImageButton getImgBtnDelete() {
		return imgBtnDelete;
	}

	public ImageButton getImgBtnMenu() {
		return imgBtnMenu;
	}

	public ImageButton getImgBtnRestore() {
		return imgBtnRestore;
	}

	public View getRootTitleLayout() {
		return rootTitleLayout;
	}

	public View getSmallRedTips() {
		return smallRedTips;
	}

	public CheckView getTitleCheckView() {
		return titleCheckView;
	}

	public View getTitleCheckViewLayout() {
		return titleCheckViewLayout;
	}

	public View getTitleLayout() {
		return titleLayout;
	}

	public View getTitleMenulayout() {
		return titleMenuLayout;
	}

	public TextView getTitleSelectInfo() {
		return titleSelectInfo;
	}

	public RelativeLayout getTitleSelectInfoLayout() {
		return titleSelectInfoLayout;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	/**
	 * Maps the clicked view's id to one listener callback. The select-info text, its layout and
	 * the bottom check-view id all share onSelectInfoClick, and ids with no case are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.total_select_info:
			case R.id.photo_trim_bottom_check_view:
			case R.id.total_select_info_layout:
				if (titleClickListener != null) {
					titleClickListener.onSelectInfoClick();
				}
				break;
			case R.id.photo_trim_title_text_layout:
				if (titleClickListener != null) {
					titleClickListener.onTitleClick();
				}
				break;
			case R.id.btn_title_text:
				if (titleClickListener != null) {
					titleClickListener.onTitleTextClick();
				}
				break;
			case R.id.btn_title_menu:
				if (titleClickListener != null) {
					titleClickListener.onMenuClick();
				}
				break;
			case R.id.btn_title_restore:
				if (titleClickListener != null) {
					titleClickListener.onRestoreClick();
				}
				break;
			case R.id.btn_title_delete:
				if (titleClickListener != null) {
					titleClickListener.onDeleteClick();
				}
				break;

			default:
				break;
		}
	}

	public void setOnTitleClickListener(TitleClickListener titleClickListener) {
		this.titleClickListener = titleClickListener;
	}

	public void setOnTitleViewVisibilityChangeListener(TagCallback visibilityListener) {
		this.visibilityListener = visibilityListener;
	}

	/**
	 * A negative resId hides the title and keeps its old text; any other value shows the title and
	 * sets the resource text.
	 */
	public final void setTitleText(int resId) {
		if (resId < 0) {
			this.titleTextView.setVisibility(View.GONE);
		} else {
			this.titleTextView.setVisibility(View.VISIBLE);
			this.titleTextView.setText(resId);
		}
		this.requestRootLayout();
	}

	/**
	 * Null or empty text hides the title view, but the text is assigned either way before the
	 * layout request.
	 */
	public final void setTitleText(Spannable spannable) {
		if (TextUtils.isEmpty(spannable)) {
			this.titleTextView.setVisibility(View.GONE);
		} else {
			this.titleTextView.setVisibility(View.VISIBLE);
		}
		this.titleTextView.setText(spannable);
		this.requestRootLayout();
	}

	/**
	 * Follows the same rule as the Spannable overload: null or empty text hides the title, and the
	 * text is set in both cases.
	 */
	public final void setTitleText(String text) {
		if (TextUtils.isEmpty(text)) {
			this.titleTextView.setVisibility(View.GONE);
		} else {
			this.titleTextView.setVisibility(View.VISIBLE);
		}
		this.titleTextView.setText(text);
		this.requestRootLayout();
	}
}
