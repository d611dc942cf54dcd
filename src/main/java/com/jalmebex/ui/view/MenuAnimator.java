/*
 * Shows and hides a title bar and a bottom menu together. Visibility is set first, then each part
 * slides in or out with a translate animation built by TranslateAnimationFactory. Each show also
 * reports a menu-shown event, and toggle picks the direction from the current visibility.
 */
package com.jalmebex.ui.view;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.cmcm.quickpic.report.BubbleAction;
import com.cmcm.quickpic.report.BubbleClickRecord;
import com.cmcm.quickpic.report.CameraBubbleEvent;
import com.cmcm.quickpic.report.ClickTarget;
import com.cmcm.quickpic.report.OpenCount;
import com.cmcm.quickpic.report.PageSource;

public class MenuAnimator {
	View bottomContainer;
	BottomMenuView bottomMenu;
	TitleMenuView titleMenu;

	public MenuAnimator(TitleMenuView titleMenu,
			BottomMenuView bottomMenu) {
		this.titleMenu = titleMenu;
		this.bottomMenu = bottomMenu;
		// The bottom menu must already have a parent when this runs, because that parent is the
		// container that slides, not the menu itself.
		this.bottomContainer = ((View) bottomMenu.getParent());
	}

	private void reportMenuShown() {
		CameraBubbleEvent.report(new BubbleClickRecord(BubbleAction.show,
				PageSource.BigPhotoMenu, ClickTarget.Default, OpenCount.Default,
				0, 0));
	}

	public void hide() {
		// 8 is View.GONE; both hide animations start after the views are set to GONE.
		setTitleVisibility(8);
		hideTitleAnimated();
		setBottomVisibility(8);
		hideBottomAnimated();
	}

	public void hideBottomAnimated() {
		// Y goes from 0 to the container's height, moving it down by its own height, while X stays
		// 0.
		TranslateAnimation translate = new TranslateAnimationFactory()
				.createTranslate(0.0F, 0.0F, 0.0F,
						this.bottomContainer.getHeight(), 300);
		this.bottomContainer.startAnimation(translate);
	}

	public void hideTitleAnimated() {
		// Y goes from the title's top to one title height above it; e.g. top 0 and height 56 move
		// from 0 to -56, and the show animation reverses this.
		TranslateAnimation translate = new TranslateAnimationFactory()
				.createTranslate(0.0F, 0.0F, this.titleMenu.getTop(),
						this.titleMenu.getTop() - this.titleMenu.getHeight(),
						300);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translate);
		this.titleMenu.startAnimation(animationSet);
	}

	public void setBottomVisibility(int visibility) {
		this.bottomContainer.setVisibility(visibility);
	}

	public void setTitleVisibility(int visibility) {
		this.titleMenu.setVisibility(visibility);
	}

	public void show() {
		// 0 is View.VISIBLE.
		setTitleVisibility(0);
		showTitleAnimated();
		setBottomVisibility(0);
		showBottomAnimated();
		reportMenuShown();
	}

	public void showBottomAnimated() {
		TranslateAnimation translate = new TranslateAnimationFactory()
				.createTranslate(0.0F, 0.0F,
						this.bottomContainer.getHeight(), 0.0F, 300);
		this.bottomContainer.startAnimation(translate);
	}

	public void showTitleAnimated() {
		TranslateAnimation translate = new TranslateAnimationFactory()
				.createTranslate(0.0F, 0.0F, this.titleMenu.getTop()
						- this.titleMenu.getHeight(), this.titleMenu.getTop(),
						300);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translate);
		this.titleMenu.startAnimation(animationSet);
	}

	public boolean toggle() {
		// Hides only when both parts are visible; any mixed state shows both. The return value is
		// true when the menus end up shown.
		if ((this.titleMenu.getVisibility() == View.VISIBLE)
				&& (this.bottomContainer.getVisibility() == View.VISIBLE)) {
			hide();
			return false;
		}
		show();
		return true;
	}
}
