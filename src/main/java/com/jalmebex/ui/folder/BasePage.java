/*
 * Base for pages hosted by ActivityBase, holding a view, title, subtitle and menu visibility.
 * Changes to title, subtitle and menu reach the activity only while the page is in state 2.
 * setState moves between states 0, 1 and 2 one step at a time: it calls onStart on entering 2,
 * onPause on leaving it, and removes the layout listener on reaching 0. setView attaches a
 * LayoutChangeListener, so onLayout runs whenever the view's edges change. The many on* methods
 * are empty defaults that subclasses override.
 */
package com.jalmebex.ui.folder;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

public class BasePage {
  protected boolean menuVisible;
  protected boolean paused;
  /**
   * Lifecycle state, 0, 1 or 2, changed only through setState; the setters forward to the activity
   * only at 2.
   */
  protected int state;
  protected ActivityBase activity;
  protected View view;
  protected CharSequence title;
  protected CharSequence subtitle;
  protected Intent intent;
  /**
   * setView adds this same instance and unregisterLayout removes it, so it must not be replaced
   * between the two calls.
   */
  protected final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutChangeListener(this);

  public boolean isPaused() {
    return this.paused;
  }

  public CharSequence getTitle() {
    return this.title;
  }

  public CharSequence getSubtitle() {
    return this.subtitle;
  }

  public View getView() {
    return this.view;
  }

  /**
   * When only one page is left, the activity is finished rather than left with no pages.
   */
  public void goBack() {
    if (this.activity.getPageCount() > 1) {
      this.activity.removePage(this);
    } else {
      this.activity.finish();
    }

  }

  public Resources getResources() {
    return this.activity.getResources();
  }

  /**
   * The rectangle is built as left, top, left+width, top+height: a view at 10,20 sized 100x50
   * gives (10, 20, 110, 70).
   */
  public RectF getViewBounds() {
    int left = this.view.getLeft();
    int top = this.view.getTop();
    int width = this.view.getWidth();
    int height = this.view.getHeight();
    // not laid out yet: fall back to the root view
    if (width <= 0 || height <= 0) {
      View rootView = this.view.getRootView();
      left = rootView.getLeft();
      top = rootView.getTop();
      width = rootView.getWidth();
      height = rootView.getHeight();
    }

    return new RectF((float) left, (float) top, (float) (width + left), (float) (height + top));
  }

  /**
   * Animates from the given rectangle to this page's bounds and returns the animation's duration;
   * 0 means nothing was started. An entering animation starts at once, while an exit is posted to
   * the view so AnimationRunnable can hide it first.
   */
  public long animateTransition(boolean entering, RectF from) {
    RectF bounds = this.getViewBounds();
    Animation animation = this.activity.createTransition(entering, ActivityBase.overlayTransition, from, bounds);
    long duration = animation.getDuration();
    if (duration > 0L) {
      if (entering) {
        this.view.startAnimation(animation);
      } else {
        this.view.post(new AnimationRunnable(this, animation));
      }
    }

    return duration;
  }

  public void onStart() {
  }

  public void onLayout(int left, int top, int right, int bottom) {
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  public void onCreate(Bundle savedState) {
  }

  public boolean onMenuOpened(int featureId, Menu menu) {
    return true;
  }

  public boolean onKeyEvent(KeyEvent event, boolean down) {
    return false;
  }

  public boolean onCreateMenu(Menu menu) {
    return true;
  }

  public boolean onMenuItemSelected(MenuItem item) {
    return false;
  }

  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }

  public void onPause() {
  }

  public void onNewIntent(Intent newIntent) {
  }

  public void onSaveState(Bundle outState) {
  }

  public void setTitle(CharSequence newTitle) {
    this.title = newTitle;
    if (this.state == 2) {
      this.activity.setTitle(newTitle);
    }

  }

  public boolean onPrepareMenu(Menu menu) {
    return true;
  }

  public void setView(View newView) {
    this.view = newView;
    this.view.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
  }

  public void setSubtitle(CharSequence newSubtitle) {
    this.subtitle = newSubtitle;
    if (this.state == 2) {
      this.activity.setSubtitle(newSubtitle);
    }

  }

  public void setMenuVisible(boolean visible) {
    this.menuVisible = visible;
    if (this.state == 2) {
      this.activity.setMenuVisible(visible);
    }

  }

  protected boolean onCreateOptions(Menu menu) {
    return false;
  }

  protected boolean onOptionsMenu(Menu menu) {
    return false;
  }

  public void onPrepareOptions(Menu menu) {
  }

  protected void onDetach() {
  }

  /**
   * A request for the current state does nothing, and state 2 can be entered only from 1. Moving
   * to 0 from 2 first goes through 1, so onPause runs before the listener is removed.
   */
  public void setState(int newState) {
    switch (newState) {
      case 0:
        if (this.state == 2) {
          this.setState(1);
        }

        if (this.state == 1) {
          this.unregisterLayout();
          this.state = 0;
        }
        break;
      case 1:
        if (this.state == 0) {
          this.state = 1;
        } else if (this.state == 2) {
          // The state is set before onPause, so setters called inside onPause no longer forward to
          // the activity.
          this.state = 1;
          this.onPause();
        }
        break;
      case 2:
        if (this.state == 1) {
          // The state is set before onStart, so a title or menu set inside onStart reaches the
          // activity.
          this.state = 2;
          this.onStart();
        }
    }

  }

  public View findView(int id) {
    return this.view.findViewById(id);
  }

  protected void onEnterTransition() {
  }

  protected Uri[] getUris() {
    return null;
  }

  public void onDestroyView() {

  }

  public boolean isBackEnabled() {
    return true;
  }

  public String getString(int resId) {
    return this.activity.getString(resId);
  }

    public String getResString(int resId) {
        return getString(resId);
    }

  /**
   * Does nothing when no view was ever set.
   */
  public void unregisterLayout() {
    if (this.view != null) {
      this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
    }

  }

  /**
   * inset removes a quarter of the width and height from each side, leaving the centred half:
   * 400x200 becomes 200x100.
   */
  public RectF getInsetBounds() {
    RectF bounds = this.getViewBounds();
    bounds.inset(bounds.width() / 4.0F, bounds.height() / 4.0F);
    return bounds;
  }

  /**
   * Inflates with no parent and passes the result to setView, which also registers the layout
   * listener.
   */
  public void setContentLayout(int layoutId) {
    LayoutInflater inflater = this.activity.getLayoutInflater();
    this.setView(inflater.inflate(layoutId, null));
  }

}
