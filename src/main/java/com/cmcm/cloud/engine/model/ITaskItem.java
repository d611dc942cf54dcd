/*
 * Defines a parcelable item that reports its size and name.
 */
package com.cmcm.cloud.engine.model;

import android.os.Parcelable;

/**
 * cloud中的模型
 *
 */
public interface ITaskItem extends Parcelable {

	public long getSize();

	public String getName();
}
