/*
 * Provides a full-screen loading overlay that is added to an activity's content view and switched
 * between loading, progress, success and error looks. The constructor inflates the layout, hides
 * it, adds it to the activity and installs LoadingTouchListener, which consumes touches while
 * touchBlocking is true. showState sets the icons, progress bar and title for a state and then
 * makes the overlay visible, while hide makes it invisible and stops the rotation. The showing and
 * cancelable flags together decide isDismissable.
 */
package com.jalmebex.ui.backup.loading;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.ui.backup.widget.CMProgressBar;
import com.jalmebex.ui.backup.widget.FrameRotateAnimationView;

import com.jalmebex.PicFolder.R;

public class LoadingView {
	
	Activity activity = null;
	private Context context;

	View rootView = null;
	FrameRotateAnimationView rotateView = null;
	ImageView iconView = null;
	CMProgressBar progressBar = null;
	TextView titleView = null;
	
	boolean showing = false;
	/**
	 * Defaults to loading; showState overwrites it before each show.
	 */
	int state = STATE_LOADING;
	
	/**
	 * touchBlocking is read by LoadingTouchListener on every touch; cancelable only affects
	 * isDismissable.
	 */
	boolean cancelable, touchBlocking;
	
	/**
	 * Defaults to blocking touches and allowing dismissal.
	 */
	public LoadingView(Activity activity) {
		this(activity, true, true);
	}
	
	public LoadingView(Activity activity, boolean touchBlocking, boolean cancelable) {
		this.activity = activity;
		context = activity;
		this.touchBlocking = touchBlocking;
		this.cancelable = cancelable;
		
		rootView = LayoutInflater.from(this.activity).inflate(R.layout.photostrim_tag_activity_phototrim_loading, null);
		
		// MATCH_PARENT in both directions makes the overlay cover the whole content area.
		RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
		rootViewParams.topMargin = 0;

		rotateView = (FrameRotateAnimationView) rootView.findViewById(R.id.img_icon1);
		iconView = (ImageView) rootView.findViewById(R.id.img_icon2);
		titleView = (TextView) rootView.findViewById(R.id.tv_under_title);
		progressBar = (CMProgressBar) rootView.findViewById(R.id.Loading_progress_bar);
		progressBar.setProgressLayoutBg(R.drawable.photostrim_tag_loading_progress_bg);
		progressBar.setSecondaryProgressBg(R.drawable.photostrim_tag_loading_progress_fg);

		// Hidden before it is added, so the overlay never appears until showState is called.
		hide();

		this.activity.addContentView(rootView, rootViewParams);
		// Touches on the root are consumed only while touchBlocking is true, keeping them from the
		// views beneath.
		rootView.setOnTouchListener(new LoadingTouchListener(this));
	}

	private static final int STATE_LOADING = 1;
	private static final int STATE_PROGRESS = 2;
	private static final int STATE_OK = 3;
	private static final int STATE_ERROR = 4;

	private void show() {
		showing = true;
		rootView.setVisibility(View.VISIBLE);
		// The rotation runs only in loading and progress states; OK and error show a static icon.
		if(STATE_LOADING == state || STATE_PROGRESS == state) {
			rotateView.start();
		}
	}
	
	/**
	 * Resolves a string resource through the activity context and forwards it to showState.
	 */
	public void showStateRes(int state, int textId) {
		showState(state, context.getString(textId));
	}
	
	/**
	 * An unknown state leaves all icon and progress views unchanged but still sets the title and
	 * shows the overlay. Progress state resets the bar to 0 each time it is entered.
	 */
	public void showState(int state, String title) {
		this.state = state;
		switch (this.state) {
		case STATE_OK:
			rotateView.setVisibility(View.GONE);
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(R.drawable.photostrim_tag_loading_icon_ok);
			progressBar.setVisibility(View.GONE);
			break;

		case STATE_ERROR:
			rotateView.setVisibility(View.GONE);
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(R.drawable.photostrim_tag_loading_icon_error);
			progressBar.setVisibility(View.GONE);
			break;

		case STATE_LOADING:
			rotateView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			break;
			
		case STATE_PROGRESS:
			rotateView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.GONE);
			progressBar.setProgress(0.0F);
			progressBar.setVisibility(View.VISIBLE);
			break;
		}

		titleView.setText(title);
		show();
	}
	
	public boolean isShowing() {
		return showing;
	}
	
	public void hide() {
		showing = false;
		// INVISIBLE keeps the overlay's layout space, and the rotation is stopped so it does not
		// keep animating while unseen.
		rootView.setVisibility(View.INVISIBLE);
		rotateView.stop();
	}
	
	/**
	 * True only while shown and constructed as cancelable.
	 */
	public boolean isDismissable() {
		return showing && cancelable;
	}
	
}
