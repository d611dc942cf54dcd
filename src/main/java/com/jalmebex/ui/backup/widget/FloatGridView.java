/*
 * A GridView that exposes its vertical scroll offset publicly and otherwise behaves as a plain
 * GridView.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FloatGridView extends GridView {

	public FloatGridView(Context context) {
		super(context);
	}
	
	public FloatGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FloatGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	/**
	 * Only the visibility changes; the returned offset is the GridView's own.
	 */
	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}
}
