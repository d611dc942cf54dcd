/*
 * A parcelable pair of scan flags, scanning and paused. writeToParcel stores them as two ints in
 * that order, and the Parcel constructor reads them back in the same order.
 */
package com.cmcm.cloud.engine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanStatus implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ScanStatusCreator();
	/** 扫描中 */
	private boolean scanning = false;
	/** 是否已经暂停执行了 */
	private boolean paused = false;

	public ScanStatus() {
		super();
	}

	public ScanStatus(Parcel source) {
		super();
		// Any stored value other than 1 reads as false, so the read order here must match
		// writeToParcel exactly.
		this.scanning = source.readInt() == 1;
		this.paused = source.readInt() == 1;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isScanning() {
		return scanning;
	}

	public void setScanning(boolean scanning) {
		this.scanning = scanning;
	}

	/**
	 * Returns the same flag as isScanning; the paused flag is not taken into account.
	 */
	public boolean isScanningInProgress() {
		return scanning;
	}

	/**
	 * A paused scan still counts as busy, even when the scanning flag is false.
	 */
	public boolean isBusy() {
		return scanning || paused;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.scanning ? 1 : 0);
		dest.writeInt(this.paused ? 1 : 0);
	}
}
