/*
 * Base adapter that keeps a context and a row list and answers count, item and id queries from
 * that list, leaving row views to subclasses.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 对ListView数据进行填充化适配器的抽象类
 *
 */
public abstract class AbstractListAdapter extends BaseAdapter {

	private Context context;

	private List items;

	public AbstractListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of failing.
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list gives null; otherwise position must be in range or List.get throws.
		return (null == items || items.isEmpty()) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
