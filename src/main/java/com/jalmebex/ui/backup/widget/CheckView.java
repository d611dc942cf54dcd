/*
 * Shows one of three check-mark images (none, some or all selected) or a not-clickable image on an
 * ImageView. Each image comes from a resource ID set by the caller or, while that ID is 0, from a
 * built-in drawable. The resource setters only store IDs and nothing is redrawn until
 * setCheckState or setClickable(false) runs, so set the IDs first and then the state.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalmebex.PicFolder.R;

public class CheckView extends ImageView {

	private int            allCheckResId      = 0;                   // 全选的资源ID
	private int            notAllCheckResId   = 0;                   // 部分选中的图表ID
	private int            notCheckResId      = 0;                   // 默认的资源ID
	private int            notClickableResId  = 0;                   // 不可点击到的资源

	public CheckView(Context context) {
		super(context);
		// The custom IDs are still 0 at this point, so a new view always starts with the built-in
		// not-checked drawable.
		initDefaultState();
	}

	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaultState();
	}

	public CheckView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDefaultState();
	}

	/**
	 * 初始化默认状态
	 */
	private void initDefaultState() {
		applyCheckState(CheckState.NOT_CHECK);
	}

	/**
	 * 设置选择状态:未选择、部分选择、全选
	 * @param state 要显示的选择状态
	 */
	private void applyCheckState(CheckState state) {
		// NOT_CHECK and any value not listed here share the default branch; a null state throws
		// NullPointerException in the enum switch.
		switch (state) {
		case ALL_CHECK:
			setImageResource(allCheckResId == 0 ? R.drawable.photostrim_tag_photo_all_check : allCheckResId);
			break;

		case NOT_ALL_CHECK:
			setImageResource(notAllCheckResId == 0 ? R.drawable.photostrim_tag_photo_not_all_check : notAllCheckResId);
			break;

		case NOT_CHECK:
		default:
			setImageResource(notCheckResId == 0 ? R.drawable.photostrim_tag_photo_not_check : notCheckResId);
			break;
		}
	}

	/**
	 * 设置全选图片
	 * @param resId 图片ID
	 */
	public void setAllCheckResId(int resId) {
		this.allCheckResId = resId;
	}

	/**
	 * 设置选择状态的方法
	 * @param state 设置给定的状态
	 */
	public void setCheckState(CheckState state) {
		applyCheckState(state);
	}

	@Override
	public void setClickable(boolean clickable) {
		if (!clickable) {
			// Only the false case changes the image; setClickable(true) keeps the not-clickable
			// image until the caller calls setCheckState again.
			setImageResource(notClickableResId == 0 ? R.drawable.photostrim_tag_photo_check_not_clickable : notClickableResId);
		}
		super.setClickable(clickable);
	}

	/**
	 * 设置部分选中的状态
	 * @param resId 资源ID
	 */
	public void setNotAllCheckResId(int resId) {
		this.notAllCheckResId = resId;
	}

	/**
	 * 设置默认的选中状态
	 * @param resId 给定的选中状态
	 */
	public void setNotCheckResId(int resId) {
		this.notCheckResId = resId;
	}

	/**
	 * 设置不可点击的资源图片
	 * @param resId 图片ID
	 */
	public void setNotClickableResId(int resId) {
		this.notClickableResId = resId;
	}
}
