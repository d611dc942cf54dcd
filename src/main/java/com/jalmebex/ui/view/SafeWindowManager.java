/*
 * Adds or updates window views and catches any exception, so a failure returns false instead of
 * throwing. Each attempt with non-null arguments is recorded in an EventLog, which drops its
 * oldest 20 entries once it holds more than 40. Failures also notify the callback if one is set.
 */
package com.jalmebex.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class SafeWindowManager {
	String tag;
	PopupFailureListener callback;
	EventLog log = new EventLog(this);
	
	public SafeWindowManager(String tag) {
		this.tag = tag;
	}
	
	public boolean addViewSafely(WindowManager wm, View view, ViewGroup.LayoutParams params, String caller) {
		if (wm == null || view == null || params == null)
			return false;
		
		boolean succ = false;
		try {
			wm.addView(view, params);
			succ = true;
		}
		catch (Exception e) {}
		
		// Code 0 is addView in WindowEvent's operation names, and updates use 2.
		log.add(new WindowEvent(this, 0, succ, caller));
		
		if (!succ && callback != null)
			callback.onFailure();
		return succ;
	}
	
	public boolean updateViewSafely(WindowManager wm, View v, ViewGroup.LayoutParams params, String caller) {
		if (wm == null || v == null || params == null)
			return false;
		
		boolean succ = false;
		try {
			wm.updateViewLayout(v, params);
			succ = true;
		}
		catch (Exception e) {}
		
		log.add(new WindowEvent(this, 2, succ, caller));
		
		if (!succ && callback != null)
			callback.onFailure();
		return succ;
	}
}
