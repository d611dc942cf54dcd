/*
 * Startup routine that loads app settings and sets up the event reporting client. It then records
 * the first launch time, decides which background reports are due and starts each due report on
 * its own thread. Timestamps and flags kept in CloudPrefs and QuickPicPreferences gate those
 * reports across restarts. The worker tasks call back into the package-private report and status
 * methods defined here.
 */
package com.cmcm.quickpic;

import android.content.Context;
import android.os.Build;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.ScanInfo;
import com.jalmebex.models.PowerSaveChecker;
import com.jalmebex.settings.AppSettings;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.common.kinfoc.KInfocClient;
import com.cmcm.common.kinfoc.KInfocPublicData;
import com.cmcm.quickpic.prefs.CloudPrefs;
import com.cmcm.quickpic.report.CameraEvent;
import com.cmcm.quickpic.report.MediaScanReport;
import com.cmcm.quickpic.report.ReportScheduler;
import com.cmcm.quickpic.report.UnreadableAppReport;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class StartupTask implements Runnable {

	/**
	 * Minimum gap between media scan reports: 7 days, which is 604,800,000 ms.
	 */
	private static final long ONE_WEEK_MILLIS = TimeUnit.DAYS.toMillis(7);
	/**
	 * Static, so the reporting client is configured only on the first run in this process; a new
	 * StartupTask does not reset it.
	 */
	private static boolean reportingStarted = false;

	/**
	 * Sends the cloud status report at most once per 24 hours (86,400,000 ms). The stored time is
	 * updated before the thread starts, so a second call within the day returns early even while
	 * the report is still running.
	 */
	private void startCloudStatusReport() {
		long oldTime = QuickPicPreferences.getInstance()
				.getReportCloudSpaceUsageTime();
		long currentTime = System.currentTimeMillis();
		long time = Math.abs(currentTime) - oldTime;
		if (time < 24 * 60 * 60 * 1000) {
			return;
		}

		QuickPicPreferences.getInstance().setReportCloudSpaceUsageTime(
				currentTime);
		new Thread(
				new ReportStatusTask(this))
				.start();
	}

	private void reportUnreadableApps() {
		UnreadableAppReport.reportIfAllowed();
	}

	/**
	 * Launches CloudConfigTask only while the match flag is false; the task sets the flag after
	 * starting ReportStarter, which stops later launches.
	 */
	private void startCloudConfigTask() {
		if (!QuickPicPreferences.getInstance()
				.isFirstMatchGalleryAndCameraInfo()) {
			new Thread(new CloudConfigTask(this))
					.start();
		}
	}

	private void initAppSettings() {
		AppSettings.getInstance().init();
	}

	private void initReporting() {
		if (!reportingStarted) {
			KInfocClient ic = KInfocClient.getInstance(QuickApp.getContext(), true);
			// A null client skips configuration, but the flag below is still set, so configuration
			// is not retried in this process.
			if (ic != null) {
				ic.setPublicDataProvider(new KInfocPublicData());
				ic.flush();
			}

			ReportScheduler.getInstance();
			reportingStarted = true;
		}
	}

	/**
	 * Stores the first launch time once. The stored value defaults to 0, so only a missing or
	 * non-positive value is replaced, and later launches keep the original time.
	 */
	private void recordAppStartTime() {
		long startTime = CloudPrefs.getInstance()
				.getAppStartTime();
		if (startTime <= 0) {
			CloudPrefs.getInstance().setAppStartTime(
					System.currentTimeMillis());
		}
	}

	/**
	 * start background task if need report camera info.
	 */
	private void startDeviceReport() {
		// Device info is reported once, no earlier than a day after first launch. For example,
		// with first launch at T, a start at T+10h returns here, and a start at T+25h launches
		// DeviceReportTask if the reported flag is still false.
		long oldTime = CloudPrefs.getInstance()
				.getAppStartTime();
		long currentTime = System.currentTimeMillis();
		long time = currentTime - oldTime;
		if (time < 24 * 60 * 60 * 1000) {
			return;
		}

		if (!CloudPrefs.getInstance().isCameraInfoReported()) {
			new Thread(new DeviceReportTask(this))
					.start();
		}
	}

	/**
	 * First gate: at least a day must have passed since first launch, measured as an absolute
	 * difference.
	 */
	private void startMediaScanReport() {
		long oldTime = CloudPrefs.getInstance()
				.getAppStartTime();
		long currentTime = System.currentTimeMillis();
		long time = Math.abs(currentTime - oldTime);
		if (time < 24 * 60 * 60 * 1000) {
			return;
		}

		// Second gate: at least a week since the last report. The stored time defaults to -1, so
		// the first eligible start computes now + 1, passes the check and reports.
		oldTime = CloudPrefs.getInstance()
				.getLastMediaScanReportedTime();
		currentTime = System.currentTimeMillis();
		time = Math.abs(currentTime) - oldTime;
		if (time < ONE_WEEK_MILLIS) {
			LogUtils.logDebug(LogModule.alone,
					"checkToReportMediaScanInfo within one week");
			return;
		}

		// The timestamp is saved before the thread starts, so even a failed report waits a full
		// week before the next try.
		CloudPrefs.getInstance().setLastMediaScanReportedTime(currentTime);
		new Thread(new MediaScanReportTask(this))
				.start();
	}

	/**
	 * Sends one report per scanned folder path, with the folder's name and its file count cast to
	 * short.
	 */
	final void reportMediaScanInfo() {
		// Any exception, such as from a null scan map or entry, ends the loop and is discarded, so
		// entries after the failure are not reported.
		try {
			HashMap<String, ScanInfo> maps = QuickApp.mediaScanner
					.getScanResults();
			for (String scanPath : maps.keySet()) {
				ScanInfo info = maps.get(scanPath);
				MediaScanReport.report(info.name, scanPath, (short) info.count);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reports the device description with the stored camera path, which is an empty string if none
	 * is stored; exceptions are discarded so the calling task continues.
	 */
	final void reportCameraInfo() {
		try {
			String path = CloudPrefs.getInstance()
					.getRuleCameraPath();
			CameraEvent.report(buildDeviceInfo(),
					path);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds one string of KEY:value pairs joined by underscores, with no underscore after the
	 * final RELEASE pair, for example BOARD:b_BOOTLOADER:l_..._RELEASE:r.
	 */
	private static String buildDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("BOARD");
		sb.append(":");
		sb.append(Build.BOARD);
		sb.append("_");

		sb.append("BOOTLOADER");
		sb.append(":");
		sb.append(Build.BOOTLOADER);
		sb.append("_");

		sb.append("BRAND");
		sb.append(":");
		sb.append(Build.BRAND);
		sb.append("_");

		sb.append("DEVICE");
		sb.append(":");
		sb.append(Build.DEVICE);
		sb.append("_");

		sb.append("DISPLAY");
		sb.append(":");
		sb.append(Build.DISPLAY);
		sb.append("_");

		sb.append("FINGERPRINT");
		sb.append(":");
		sb.append(Build.FINGERPRINT);
		sb.append("_");

		sb.append("HARDWARE");
		sb.append(":");
		sb.append(Build.HARDWARE);
		sb.append("_");

		sb.append("HOST");
		sb.append(":");
		sb.append(Build.HOST);
		sb.append("_");

		sb.append("ID");
		sb.append(":");
		sb.append(Build.ID);
		sb.append("_");

		sb.append("MANUFACTURER");
		sb.append(":");
		sb.append(Build.MANUFACTURER);
		sb.append("_");

		sb.append("MODEL");
		sb.append(":");
		sb.append(Build.MODEL);
		sb.append("_");

		sb.append("PRODUCT");
		sb.append(":");
		sb.append(Build.PRODUCT);
		sb.append("_");

		sb.append("SERIAL");
		sb.append(":");
		sb.append(Build.SERIAL);
		sb.append("_");

		sb.append("TAGS");
		sb.append(":");
		sb.append(Build.TAGS);
		sb.append("_");

		sb.append("TIME");
		sb.append(":");
		sb.append(Build.TIME);
		sb.append("_");

		sb.append("TYPE");
		sb.append(":");
		sb.append(Build.TYPE);
		sb.append("_");

		// Fixed text, not read from a Build field.
		sb.append("UNKNOWN");
		sb.append(":");
		sb.append("unknown");
		sb.append("_");

		sb.append("USER");
		sb.append(":");
		sb.append(Build.USER);
		sb.append("_");

		sb.append("RELEASE");
		sb.append(":");
		sb.append(Build.VERSION.RELEASE);

		return sb.toString();
	}

	/**
	 * Codes: 1 logged out, 2 logged in with no remaining space, 3 logged in with space above 0.
	 * Remaining space is read even when logged out but used only when logged in.
	 */
	final byte getLoginSpaceStatus() {
		byte loginSpaceStatus = 1;
		boolean hasSpace = CloudInfoCache.getInstance()
				.getRemainingSpace() > 0L;
		if (LoginManager.getInstance().isLoggedIn()) {
			loginSpaceStatus = 2;
			if (hasSpace) {
				loginSpaceStatus = 3;
			}
		}
		return loginSpaceStatus;
	}

	/**
	 * 1 when the backup switch is off, 2 when it is on.
	 */
	final byte getBackupSwitchStatus() {
		byte switchStatus = 1;
		boolean isOn = TaskPrefs.getInstance().isBackupSwitch();
		if (isOn) {
			switchStatus = 2;
		}
		return switchStatus;
	}

	/**
	 * 1 when power save mode is off, 2 when it is on.
	 */
	final byte getPowerSaveStatus() {
		byte batteryStatus = 1;
		Context context = QuickApp.getAppContext();
		boolean isSave = PowerSaveChecker.isPowerSaveMode(context);
		if (isSave) {
			batteryStatus = 2;
		}
		return batteryStatus;
	}

	/**
	 * 1 means the relevant entry is shown and 2 means hidden. Logged-in users are checked against
	 * the home cloud space flag, logged-out users against the main gallery settings entry flag.
	 */
	final byte getCloudEnabledStatus() {
		byte status = 1;
		if (LoginManager.getInstance().isLoggedIn()) {
			boolean isShow = QuickPicPreferences.getInstance()
					.isHomeCloudSpaceShow();
			if (!isShow) {
				status = 2;
			}
		} else {
			boolean isShow = QuickPicPreferences.getInstance()
					.isCloudGalleryMainEnterSettingShow();
			if (!isShow) {
				status = 2;
			}
		}
		return status;
	}

	/**
	 * Order matters: settings and reporting are set up before any report, and recordAppStartTime
	 * runs before the device and media gates that read its value. On the very first launch those
	 * gates see about 0 ms elapsed and return.
	 */
	@Override
	public void run() {
		initAppSettings();
		initReporting();
		recordAppStartTime();
		startDeviceReport();
		startMediaScanReport();
		startCloudStatusReport();
		startCloudConfigTask();
		reportUnreadableApps();
		com.jalmebex.onionlive.OnionLiveConfig.getInstance().start();
	}
}
