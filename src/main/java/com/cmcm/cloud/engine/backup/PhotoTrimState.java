/*
 * Static helpers over persisted photo-trim state. Status integers and a no-space flag live in
 * CloudSettings, while per-operation success, error and cancel counts come from TaskInfoStore for
 * category 12 with operate 1, 2 or 6. resetAll clears every stored value this class writes back to
 * its default.
 */
package com.cmcm.cloud.engine.backup;

import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.task.prefs.TaskInfoStore;

import java.util.ArrayList;

public class PhotoTrimState {

	private static ArrayList tasks = null;

	/**
	 * Each step writes its own keys, so the order does not matter. Afterwards the restore status
	 * reads 0, so isRestoring returns false.
	 */
	public final static void resetAll() {
		resetNoSeeCloudCount();
		resetBackupStatus();
		resetRestoreStatus();
		resetAutoBackupStatus();

		resetCacheKey();
		setNoEnoughSpace(false);
	}

	/**
	 * Setting the flag also stamps the current time in milliseconds; clearing it writes 0 to the
	 * time.
	 */
	public static void setNoEnoughSpace(boolean isNotEnough) {
		CloudSettings.getInstance().putBoolean(
				"phototrim_task_last_is_no_enough_space",
				isNotEnough);
		if (isNotEnough) {
			CloudSettings.getInstance().putLong(
					"phototrim_task_last_no_enough_space_time",
					System.currentTimeMillis());
		} else {
			CloudSettings.getInstance().putLong(
					"phototrim_task_last_no_enough_space_time", 0L);
		}
	}

	/**
	 * Statuses 1 to 5 and 7 count as active; 0, the default when nothing is stored, and 6 do not.
	 */
	private static boolean isActiveStatus(int state) {
		if (state == 1 
				|| state == 2
				|| state == 3 
				|| state == 4
				|| state == 5 
				|| state == 7) {
			return true;
		}
		return false;
	}

	public static void resetNoSeeCloudCount() {
		CloudSettings.getInstance().putInt(
				"phototrim_no_see_cloud_count", 0);
	}

	public static boolean isRestoring() {
		return isActiveStatus(getRestoreStatus());
	}

	public static int getRestoreStatus() {
		return CloudSettings.getInstance().getInt(
				"phototrim_task_restore_statue", 0);
	}

	public static void resetBackupStatus() {
		CloudSettings.getInstance().putInt(
				"phototrim_task_backup_statue", 0);
	}

	public static void resetRestoreStatus() {
		CloudSettings.getInstance().putInt(
				"phototrim_task_restore_statue", 0);
	}

	public static void resetAutoBackupStatus() {
		CloudSettings.getInstance().putInt(
				"phototrim_task_auto_backup_statue", 0);
	}

	/**
	 * Counts for category 12, operate 2; the backup getters use operate 1 and the auto-backup
	 * getter uses operate 6.
	 */
	public static int getRestoreSuccessCount() {
		return TaskInfoStore.getInstance().getSuccessCount(
				12, 2);
	}

	public static int getRestoreErrorCount() {
		return TaskInfoStore.getInstance().getErrorCount(12,
				2);
	}

	public static int getRestoreCancelCount() {
		return TaskInfoStore.getInstance().getCancelCount(
				12, 2);
	}

	public static int getAutoBackupSuccessCount() {
		return TaskInfoStore.getInstance().getSuccessCount(
				12, 6);
	}

	public static int getBackupSuccessCount() {
		return TaskInfoStore.getInstance().getSuccessCount(
				12, 1);
	}

	public static int getBackupErrorCount() {
		return TaskInfoStore.getInstance().getErrorCount(12,
				1);
	}

	public static int getBackupCancelCount() {
		return TaskInfoStore.getInstance().getCancelCount(12,
				1);
	}

	/**
	 * Synchronized on the class, so concurrent resets write the empty key one at a time.
	 */
	private static synchronized void resetCacheKey() {
		CloudSettings.getInstance().setPhotoTrimBackupNewIds("");
	}

}
