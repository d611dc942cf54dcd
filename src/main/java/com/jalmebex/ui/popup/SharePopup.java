/*
 * Share sheet popup that lists apps in a grid. showCompact loads a short list with wrap-content
 * height, and picking the "more" entry reloads the full list at full height on the same anchor.
 * Loading is asynchronous: ShareAppListModel.query hands results to ShareLoadCallback, which
 * refills items and then shows the popup. Item taps go through SharePopupItemClickListener to
 * handleItemClick, which reports the target and its type to the ShareItemListener.
 */
package com.jalmebex.ui.popup;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;

import com.jalmebex.models.ShareAppListModel;
import com.jalmebex.models.ShareAppQuery;

import info.photo.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class SharePopup extends PopupBase implements View.OnClickListener {

	private GridView gridView;
	private int mode;
	private ShareItemListener itemListener;
	/**
	 * adapter and items are created in createView during the super constructor and have no
	 * initializers, so they keep those values. ShareLoadCallback reads both.
	 */
	ShareAppAdapter adapter;
	List items;

	public SharePopup(Context context, ShareItemListener listener) {
		super(context, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mode = 0;
		this.itemListener = listener;
	}

	/**
	 * Passed to every query. Its initializer runs after the super constructor, which causes no
	 * harm because it is first read in loadAndShow.
	 */
	private boolean cacheable = true;

	@Override
	protected View createView() {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.share_app_popupwidow_layout, null);
		gridView = (GridView)contentView.findViewById(R.id.gridview);
		items = new ArrayList();
		adapter = new ShareAppAdapter(this, context, items);
		gridView.setAdapter(adapter);
		contentView.findViewById(R.id.tv_bottom_btn).setOnClickListener(this);
		return contentView;
	}

	@Override
	protected boolean isDimBackground() {
		return true;
	}

	@Override
	protected int getBackgroundColor() {
		return Color.parseColor("#feffffff");
	}

	@Override
	public void onClick(View v) {
		if (v==null){
		    return;
        }
		switch(v.getId()) {
			case R.id.tv_bottom_btn:
				dismissPopup();
				break;
			default:
				break;
		}
	}

	public void showCompact(View view) {
		mode = 1;
		loadAndShow(view, mode);
	}

	private void loadAndShow(View view, int mode) {
		boolean wasShowing = isShowing();
		if (wasShowing) {
			dismissPopup();
		}
		// Mode 1 uses ShareAppQuery(7) and a wrap-content height. Any other mode, such as 2 from
		// the "more" entry, uses Integer.MAX_VALUE and fills the parent.
		if (mode == 1) {
			updateSize(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ShareAppQuery query = new ShareAppQuery(7);
			ShareAppListModel.query(context, query, cacheable, new ShareLoadCallback(this, wasShowing, view));
		} else {
			updateSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ShareAppQuery query = new ShareAppQuery(Integer.MAX_VALUE);
			ShareAppListModel.query(context, query, cacheable, new ShareLoadCallback(this, wasShowing, view));
		}
		// Each load sets a new click listener, replacing the earlier one.
		if (gridView != null)
			gridView.setOnItemClickListener(new SharePopupItemClickListener(this));
	}

	void handleItemClick(int position) {
		Object item = items.get(position);
		if (item != null) {
			ResolveInfo ri = (ResolveInfo)item;
			// ResolveInfoExtra entries with an unrecognised type are ignored, while plain
			// ResolveInfo entries are reported as "other".
			if (ri instanceof ShareAppListModel.ResolveInfoExtra) {
				ShareAppListModel.ResolveInfoExtra riEx = (ShareAppListModel.ResolveInfoExtra)ri;
				if ("sms".equals(riEx.type)) {
					if (itemListener != null) {
						itemListener.onShareTargetSelected(ri, "sms");
					}
				} else if ("mail".equals(riEx.type)) {
					if (itemListener != null) {
						itemListener.onShareTargetSelected(ri, "mail");
					}
				} else if ("copy".equals(riEx.type)) {
					if (itemListener != null) {
						itemListener.onShareTargetSelected(ri, "copy");
					}
				} else if ("more".equals(riEx.type)) {
					mode = 2;
					loadAndShow(getAnchor(), mode);
					if (itemListener != null) {
						itemListener.onShareTargetSelected(ri, "more");
					}
				}
			} else {
				if (itemListener != null) {
					itemListener.onShareTargetSelected(ri, "other");
				}
			}
		}
	}
}
