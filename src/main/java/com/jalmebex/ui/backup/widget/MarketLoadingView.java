/*
 * A loading indicator built from an inflated layout: an outer circle that spins without end, an
 * inner icon and a caption. The constructor starts the spin at once, and setType then swaps images
 * and visibility for the BIG, SMALL or RADAR look. Only the two-argument constructor exists.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.R;

public class MarketLoadingView extends RelativeLayout {

	private DisplayMode loadingType;
	private ImageView loadingCircle;
	private ImageView loadingIcon;
	private TextView loadingText;
	public MarketLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//导入各控件
		LayoutInflater.from(context).inflate(R.layout.market_loading_view,this);
		loadingCircle = (ImageView) findViewById(R.id.loading_cicle);
		loadingIcon = (ImageView) findViewById(R.id.loading_icon);
		loadingText = (TextView) findViewById(R.id.loading_tv);
		startRotation();
	}
	
	
	private void applyLoadingType (){

		// With no type set, or a null type, no branch matches and the layout's own images stay.
		// RADAR hides the icon and the text, but BIG and SMALL never set the icon's visibility
		// back, so after RADAR the icon stays hidden until setLoadingIconVisible is called.
		if (DisplayMode.BIG == loadingType) {
			loadingCircle.setImageResource(R.drawable.pick_loading_circle_big);
			loadingIcon.setImageResource(R.drawable.pick_loading_icon_big);
			loadingText.setVisibility(VISIBLE);
		}else if (DisplayMode.SMALL == loadingType) {
			loadingCircle.setImageResource(R.drawable.pick_loading_circle_small);
			loadingIcon.setImageResource(R.drawable.pick_loading_icon_small);
			loadingText.setVisibility(GONE);
		}else if (DisplayMode.RADAR == loadingType) {
			loadingIcon.setVisibility(GONE);
			loadingText.setVisibility(GONE);
		}

	}
	
	// 使大圈圈转起来
	private void startRotation() {
		//实现循环转动大圈圈
		RotateAnimation animation = new RotateAnimation(359f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// The rotation goes from 359 to 0 degrees about the centre, so it turns counter-clockwise
		// once every 800 ms and restarts forever at a constant speed.
		animation.setDuration(800);
		animation.setRepeatMode(RotateAnimation.RESTART);
		animation.setRepeatCount(RotateAnimation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		loadingCircle.startAnimation(animation);
	}
	

	/**
	 *  设置大圈的图标
	 * @param resid
	 */
	public void setLoadingCircle(int resid) {
		// Changing the image leaves the running rotation on the view in place.
		if (null != loadingCircle) {
			loadingCircle.setImageResource(resid);
		}
	}
	
	/**
	 *  设置内圈图标的可见性
	 * @param loadingIconVisible
	 */
	public void setLoadingIconVisible(int loadingIconVisible) {
		if (null != loadingIcon) {
			loadingIcon.setVisibility(loadingIconVisible);
		}
	}
	
	/**
	 *  设置文字内容
	 * @param text
	 */
	public void setLoadingText(String text) {
		loadingText.setText(text);
	}
	
	/**
	 *  设置文本颜色
	 * @param color
	 */
	public void setLoadingTextColor(int color) {
		if (null != loadingText) {
			loadingText.setTextColor(color);
		}
	}
	
	/**
	 *  设置是否可见
	 * @param visible
	 */
	public void setLoadingTextVisible(boolean visible) {
		if (visible) {
			loadingText.setVisibility(View.VISIBLE);
		}else {
			loadingText.setVisibility(View.GONE);
		}
	}
	
	/**
	 *  设置显示的类型
	 * @param type
	 */
	public void setType(DisplayMode type) {
		this.loadingType = type;
		applyLoadingType();
	}
}
