/*
 * Single callback run after the full recent overlay is dismissed, if one is set.
 */
package com.jalmebex.ui.backup.recent;

public abstract interface PanelRefresher
{
	public abstract void refresh();
}
