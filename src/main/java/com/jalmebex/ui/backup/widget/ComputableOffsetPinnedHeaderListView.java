/*
 * Exposes the list's vertical scroll offset to callers outside the view; all other behaviour comes
 * from PinnedHeaderListView.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ComputableOffsetPinnedHeaderListView extends PinnedHeaderListView {

	public ComputableOffsetPinnedHeaderListView(Context context) {
		super(context);
	}
	
	public ComputableOffsetPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ComputableOffsetPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	/**
	 * Widened from protected to public without changing the value returned.
	 */
	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}
}
