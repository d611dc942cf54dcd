/*
 * Title bar view that inflates its layout into itself and takes its background, text and icon
 * colours from ThemeHelper. Clicks on the menu button, title text area, text button and check view
 * go to one StateListener as onEnter, onShow, onExit and onHide. hide makes the bar GONE, reports
 * false to the CheckedListener and asks the parent for a new layout. The title setters change the
 * text, then request layout of the root layout.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.graphics.icons.RawIconDrawable;
import com.graphics.icons.IconLoader;

import com.jalmebex.PicFolder.R;

public class TitleView extends RelativeLayout implements View.OnClickListener{
	
	/**
	 * Only hide calls it, always with false. When it is null, nobody is told.
	 */
	public CheckedListener visibilityListener;
	private View rootLayout;
	private View titleLayout;
	private View checkViewLayout;
	private View titleMenuLayout;
	private TextView titleText;
	private TextView btnTitleText;
	private ImageButton menuButton;
	private TextView titleSelectInfo;
	private CheckView titleCheckView;
	/**
	 * Set by setOnTitleClickListener. While it is null, clicks are ignored.
	 */
	private StateListener clickListener;
	
	public TitleView(Context context) {
		super(context);
		// Every constructor calls initViews, so each way of building the view gets the same
		// children and colours.
		initViews() ;
	}
	
	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews() ;
	}
	
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews() ;
	}
	
	private void initViews() {
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with this as root attaches the children to this RelativeLayout, so view and
		// this find the same ids.
		final View view = inflater.inflate(R.layout.photostrim_tag_base_title_layout, this);

		rootLayout = view.findViewById(R.id.titleLayout);
		titleLayout = view.findViewById(R.id.photo_trim_title_text_layout);
		rootLayout.setBackgroundColor(ThemeHelper.getInstance(getContext()).getBackgroundColor());
		titleLayout.setOnClickListener(this);

		titleText = (TextView) view.findViewById(R.id.photo_trim_title_text);
		titleText.setTextColor(ThemeHelper.getInstance(this.getContext()).getTextColor());
		
		checkViewLayout = view.findViewById(R.id.title_check_view_layout);
		// The select info text and the check view are looked up inside checkViewLayout rather than
		// in the whole bar.
		titleSelectInfo = (TextView) checkViewLayout.findViewById(R.id.total_select_info);
		titleSelectInfo.setTextColor(ThemeHelper.getInstance(getContext()).getTextColor());
		titleCheckView = (CheckView) checkViewLayout.findViewById(R.id.photo_trim_bottom_check_view);
		
		// Theme type 1 uses one set of three check drawables and any other value uses the other
		// set. Both branches set all three states, so none keeps an earlier image.
		if (ThemeHelper.getInstance(getContext()).getThemeType() == 1) {
			titleCheckView.setNotCheckResId(R.drawable.photostrim_tag_photo_not_check);
			titleCheckView.setAllCheckResId(R.drawable.photostrim_tag_photo_all_check_white);
			titleCheckView.setNotAllCheckResId(R.drawable.photostrim_tag_photo_not_all_check_white);
		} else {
			titleCheckView.setNotCheckResId(R.drawable.photostrim_tag_blue_not_check);
			titleCheckView.setAllCheckResId(R.drawable.photostrim_tag_blue_all_check);
			titleCheckView.setNotAllCheckResId(R.drawable.photostrim_tag_blue_not_all_check);
		}
		titleCheckView.setOnClickListener(this);
		
		titleMenuLayout = view.findViewById(R.id.photo_trim_title_menu);
		menuButton = (ImageButton) view.findViewById(R.id.btn_title_menu);
        final Resources res = getResources();
		// Both the menu and back icons are tinted with the theme icon colour and sized from
		// menu_icon_title_size.
		final RawIconDrawable menuIcon = IconLoader.load(res, R.raw.ic_menu_overflow,
                ThemeHelper.getInstance(getContext()).getIconColor(), res.getDimensionPixelSize(R.dimen.menu_icon_title_size));
		menuButton.setImageDrawable(menuIcon);
		menuButton.setOnClickListener(this);
        
		btnTitleText = (TextView) view.findViewById(R.id.btn_title_text);
		btnTitleText.setTextColor(ThemeHelper.getInstance(this.getContext()).getTextColor());
		btnTitleText.setOnClickListener(this);
		
		// The back icon gets no click listener here, so its taps never reach onClick.
		ImageView backIcon = (ImageView) view.findViewById(R.id.photo_trim_title_back);
        final RawIconDrawable backIconDrawable = IconLoader.load(res, R.raw.ic_button_back,
                ThemeHelper.getInstance(getContext()).getIconColor(), res.getDimensionPixelSize(R.dimen.menu_icon_title_size));
        backIcon.setImageDrawable(backIconDrawable);
	}
	
	/**
	 * 请求父视图重新布局。
	 * */
	private void requestParentLayout(){
		// While detached there is no parent, and the request is skipped.
		if(getParent() != null){
			getParent().requestLayout();
		}
	}
	
	public final void requestTitleLayout(){
		// The root layout is re-measured so a changed title length can take effect.
		rootLayout.requestLayout();
	}
	
	/**
	 * 隐藏标题栏，通知监听者并请求父视图重新布局。
	 * */
	public void hide(){
		// GONE frees the bar's space, and the parent layout request lets siblings take it.
		setVisibility(View.GONE);
		if(visibilityListener != null){
			visibilityListener.onCheckedChanged(false);
		}
		requestParentLayout();
	}
	
	public TextView getBtnTitleText() {
		return btnTitleText;
	}
	
	public ImageButton getImgBtnMenu() {
		return menuButton;
	}

	public View getRootTitleLayout(){
		return rootLayout;
	}
	
	public CheckView getTitleCheckView() {
		return titleCheckView;
	}

	public View getTitleCheckViewLayout() {
		return checkViewLayout;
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
	
	public TextView getTitleTextView(){
		return titleText;
	}
	
	/**
	 * Returns the same view as getRootTitleLayout.
	 */
	public View getmRootTitleLayout(){
		return rootLayout;
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id. Any id other than the four below falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.btn_title_menu:
			if(clickListener != null ){
				clickListener.onEnter();
			}
			break;
		case R.id.photo_trim_title_text_layout:
			if(clickListener != null){
				clickListener.onShow();
			}
			break;
		case R.id.btn_title_text:
			if(clickListener != null){
				clickListener.onExit();
			}
			break;
		case R.id.photo_trim_bottom_check_view: //选择全部按钮
			if(clickListener!=null){
				clickListener.onHide();
			}
			break;
		default:
			break;
		}
	}
	
	public void setOnTitleClickListener(StateListener clickListener){
		this.clickListener = clickListener;
	}
	
	public void setOnTitleViewVisibilityChangeListener(CheckedListener listener){
		this.visibilityListener = listener;
	}
	
	public final void setTitleText(int resId){
		// Each setTitleText overload sets the text and then calls requestTitleLayout.
		titleText.setText(resId);
		requestTitleLayout();
	}
	
	public final void setTitleText(Spannable spannable){
		titleText.setText(spannable);
		requestTitleLayout();
	}
	
	public final void setTitleText(String title){
		titleText.setText(title);
		requestTitleLayout();
	}


}
