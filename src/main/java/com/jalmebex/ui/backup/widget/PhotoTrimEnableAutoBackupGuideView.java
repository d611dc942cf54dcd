/*
 * Presents a cloud-space figure and an enable button as one RelativeLayout. Each constructor saves
 * the context and runs init, which inflates the layout into this view, wires the button, then
 * fills the cloud-space view from the current account's quota. A button click is forwarded to the
 * single ActionCallback supplied through setOnEnableBtnClickListener. Callers can call
 * updateCloudSpace again later to refresh the figure.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.storagetips.SizeFormatter;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.user.session.UserInfoManager;

import com.jalmebex.PicFolder.R;

/**
 * Guide view that shows the cloud space and a button to enable auto backup.<br>
 * <ul>
 * <li>Enable auto backup button</li>
 * <li>Tips for auto backup</li>
 * <li>CloudSpaceImageView</li>
 * </ul>
 */
public class PhotoTrimEnableAutoBackupGuideView extends RelativeLayout
		implements View.OnClickListener {

	/** Shows the cloud space of the current account */
	private CloudSpaceImageView cloudSpaceImageView;
	/** User click this button to enable auto backup */
	private Button enableButton;
	/** Callback invoked when the enable button is clicked */
	private ActionCallback enableBtnClickListener;
	private Context context;
	RelativeLayout tapTipsLayout;
	public PhotoTrimEnableAutoBackupGuideView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PhotoTrimEnableAutoBackupGuideView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PhotoTrimEnableAutoBackupGuideView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * initViews must run first: updateCloudSpace writes into cloudSpaceImageView, which stays null
	 * until the layout is inflated and looked up.
	 */
	private void init() {
		initViews();
		updateCloudSpace();
	}

	private void initViews() {
		// Inflating with this as the root attaches the layout's views directly under this
		// RelativeLayout, so the returned view is this layout itself and lookups on either find
		// the same children.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.photostrim_tag_enable_auto_backup_guide_layout, this);
		cloudSpaceImageView = (CloudSpaceImageView) view
				.findViewById(R.id.cloud_space_image_view);
		enableButton = (Button) view.findViewById(R.id.btn_enable);
		enableButton.setOnClickListener(this);

		tapTipsLayout = (RelativeLayout) findViewById(R.id.tap_tips_layout);

	}

	private AnimationSet getTranslateAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		int height = 200;
		int nHeight = -200;
		if (context != null) {
			height = ScreenUtils.dipToPx(context, 65.0F);
			nHeight = -height;
		}
		TranslateAnimation upAnimation = new TranslateAnimation(0, 0, 0, nHeight);
		upAnimation.setDuration(300);


		TranslateAnimation downAnimation = new TranslateAnimation(0, 0, 0, height);
		downAnimation.setDuration(680);

		animationSet.addAnimation(upAnimation);
		animationSet.addAnimation(downAnimation);

		animationSet.setStartOffset(580);
		animationSet.setRepeatCount(0);
		animationSet.setInterpolator(new BounceInterpolator());
		animationSet
				.setAnimationListener(new AutoBackupGuideAnimationListener(this));
		return animationSet;
	}

	/**
	 * Update the cloud space information from user info.
	 */
	public void updateCloudSpace() {
		// With no logged-in account the quota stays 0, so the view shows
		// SizeFormatter.formatSpace(0) rather than skipping the update.
		UserInfoManager mUserInfoMan = LoginManager.getInstance()
				.getCurrentAccount();
		long spaceQuota = 0;
		if (mUserInfoMan != null) {
			spaceQuota = mUserInfoMan.loadSpaceQuota();
		}

		cloudSpaceImageView.setCloudSpaceContent(SizeFormatter.formatSpace(spaceQuota));
	}

	@Override
	public void onClick(View v) {

		// Only the enable button's id triggers the callback; if no callback is registered the
		// click does nothing.
		if (v != null) {
			switch (v.getId()) {
			case R.id.btn_enable:

				if (enableBtnClickListener != null) {
					enableBtnClickListener.onAction();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Replaces any earlier callback; passing null turns later clicks into no-ops.
	 */
	public void setOnEnableBtnClickListener(ActionCallback listener) {
		enableBtnClickListener = listener;
	}

}
