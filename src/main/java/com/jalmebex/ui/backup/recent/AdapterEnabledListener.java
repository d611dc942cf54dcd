/*
 * Bridges an enabled-state listener to a RecentPhotosAdapter, storing in the adapter the inverse
 * of each reported flag.
 */
package com.jalmebex.ui.backup.recent;

import com.jalmebex.ui.view.EnabledChangeListener;

class AdapterEnabledListener implements EnabledChangeListener
{
	final RecentPhotosAdapter adapter;

	AdapterEnabledListener(RecentPhotosAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onEnabledChanged(boolean enabled)
	{
		adapter.setEnabled(!enabled);
	}
}
