/*
 * Forwards each newly selected ViewPager page index to
 * PhotoTrimCheckLargePhotoView.setCurrentPosition(). Scroll progress and scroll state changes are
 * ignored.
 */
package com.jalmebex.ui.backup.widget;

class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final PhotoTrimCheckLargePhotoView view;

    PageChangeListener(PhotoTrimCheckLargePhotoView view) {
        this.view = view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        view.setCurrentPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
