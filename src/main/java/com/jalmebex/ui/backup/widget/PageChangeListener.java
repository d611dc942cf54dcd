package com.jalmebex.ui.backup.widget;

/**
 * Only the single-int a callback is handled. The other two callbacks are left empty.
 */
class PageChangeListener implements android.support.v4.a.x {
    final PhotoTrimCheckLargePhotoView view;

    PageChangeListener(PhotoTrimCheckLargePhotoView v) {
        view = v;
    }

    @Override
    public void a(int i, float v, int i1) {

    }

    @Override
    public void a(int position) {
        // Passes the selected position straight to the view.
        view.onPageSelected(position);
    }

    @Override
    public void b(int state) {

    }
}
