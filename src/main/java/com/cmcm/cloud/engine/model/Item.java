/*
 * A parcelable task item that exposes its inner core model; a shared creator rebuilds instances
 * from parcels.
 */
package com.cmcm.cloud.engine.model;

import android.os.Parcelable;

import com.cmcm.cloud.core.model.ItemHolder;

public interface Item extends ITaskItem {
	public static final Parcelable.Creator CREATOR = new ItemCreator();

	/**
	 * 内部的核心模型
	 */
	public ItemHolder getMediaInfo();

}
