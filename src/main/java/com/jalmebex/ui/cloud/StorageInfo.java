/*
 * Holds cloud storage figures derived from CloudInfoCache in a lazily created singleton, together
 * with running, paused and available flags and a cached icon bitmap. refresh recomputes the
 * whole-gigabyte values and the available flag. clearValues and resetFreeToTotal adjust those
 * values without touching the flags, and the getters expose them.
 */
package com.jalmebex.ui.cloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.cmbackup.task.TaskStatusUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import info.gallery.app.R;

public class StorageInfo {
	/**
	 * Whole gigabytes, truncated by integer division in refresh.
	 */
	private long usedGb = 0;
	private long freeGb = 0;
	private long totalGb = 0;
	private static StorageInfo instance;
	private long estimatedCount = 0;
	private boolean available = false;
	private Bitmap freeSpaceIcon = null;
	private boolean running = false;
	private boolean paused = false;

	private StorageInfo() {

	}

	public static int dpToPx(int dp) {
		DisplayMetrics displayMetrics = QuickApp.getContext().getResources().getDisplayMetrics();
		// Rounds half away from zero: 10 dp at density 2.05 is 20.5 and becomes 21, and -3 dp at
		// density 1.5 is -4.5 and becomes -5.
		return (int) ((dp * displayMetrics.density) + (dp >= 0 ? 0.5f : -0.5f));
	}

	public static StorageInfo getInstance() {
		if (instance == null) {
			instance = new StorageInfo();
		}
		return instance;
	}

	public void setAvailable(boolean a) {
		available = a;
	}

	public long getFreeGb() {
		return freeGb;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public long getTotalGb() {
		return totalGb;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public long getEstimatedCount() {
		return estimatedCount;
	}

	public boolean isAvailable() {
		return available;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isPaused() {
		return paused;
	}

	public void refresh() {
		// When the animation should not show, only available is cleared; the earlier values stay.
		if (!CloudInfoCache.shouldShowSpaceAnimation()) {
			available = false;
			return;
		}
		long cs = CloudInfoCache.getCurrentCloudSpace();
		// Byte counts are divided by 1024 three times with truncation, e.g. 17,179,869,184 minus
		// 16,106,127,360 gives 1 GB, while a gain under 1 GB gives 0.
		usedGb = (cs - CloudInfoCache.getLastTotalSpace()) / 1024 / 1024 / 1024;
		// No gain or no current space marks the data unavailable and leaves totalGb and freeGb
		// unchanged.
		if (usedGb <= 0 || cs <= 0) {
			available = false;
			return;
		}
		totalGb = cs / 1024 / 1024 / 1024;
		freeGb = totalGb - usedGb;
		// Cast truncates: 75 GB gives 2, and anything under 37.5 GB gives 0.
		estimatedCount = (long) (usedGb / 37.5f);
		available = true;
	}

	public void resetFreeToTotal() {
		freeGb = totalGb;
	}

	/**
	 * Leaves available, running and paused untouched.
	 */
	public void clearValues() {
		usedGb = 0;
		freeGb = 0;
		totalGb = 0;
		estimatedCount = 0;
	}

	public Bitmap getFreeSpaceIcon() {
		// Decoded once and cached; an OutOfMemoryError leaves the field null, so the next call
		// tries again.
		if (freeSpaceIcon == null) {
			try {
				freeSpaceIcon = BitmapFactory.decodeResource(QuickApp.getContext().getResources(), R.drawable.main_gallery_entrance_get_free_space_icon);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return freeSpaceIcon;
	}

	public boolean isAutoBackupRunningOrPaused() {
		LogUtils.logInfo(LogModule.alone, "isAutoBackupRunningOrPause");
		// Active status of the auto-backup summary from BackupTaskManager decides the result.
		return TaskStatusUtils.isActive(BackupTaskManager.getInstance(QuickApp.getContext()).getAutoBackupSummary());
	}

}
